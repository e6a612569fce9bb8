package com.ixnevio.azubutv.utils;

import android.content.Context;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides util methods for manipulating files
 */
public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * Streams data from inputStream to the given file.
	 * 
	 * @param is
	 *            InputStream to stream data from
	 * @param dstFilePath
	 *            String which represents destination file where stream will be put
	 * @param overwrite
	 *            boolean, if true than the destination file will be overwritten if exists
	 * @return true if streaming was fine
	 */
	public static boolean streamToFile(final InputStream is, String dstFilePath, final boolean overwrite) {
		// Returns false on every failure instead of throwing. The input stream is closed only once
		// writing starts; the early returns leave it open for the caller.
		boolean copystreamdata = false;

		if (is == null) {
			Log.e(TAG, "input stream is null");
			return copystreamdata;
		}

		final File outFile = new File(dstFilePath);
		if (!outFile.exists()) {
			try {
				// dstFilePath needs a parent directory, because new File(null) throws
				// NullPointerException. mkdirs returns false when the directories already exist;
				// in that case the empty file is created explicitly.
				if (!new File(outFile.getParent()).mkdirs()) {
					if (!outFile.createNewFile()) {
						return copystreamdata;
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "cannot create new file", e);
				return copystreamdata;
			}
		} else if (outFile.exists() && !overwrite) {
			Log.w(TAG, "dst file exists");
			return copystreamdata;
		}

		Log.d(TAG, "Writing file to path: " + dstFilePath);
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(dstFilePath);

			final byte buffer[] = new byte[2048];
			int len;
			while ((len = is.read(buffer)) != -1) {
				// Only len bytes are written, because the last read may fill just part of the
				// buffer.
				fos.write(buffer, 0, len);
			}
			fos.flush();

			copystreamdata = true;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "cannot find file file", e);
		} catch (IOException e) {
			Log.e(TAG, "cannot read/write streams", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// do nothing
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}

		return copystreamdata;
	}

	/**
	 * Streams data from inputStream to the given file.
	 * 
	 * @param is
	 *            InputStream to stream data from
	 * @param dstFilePath
	 *            String which represents destination file where stream will be put
	 * @param overwrite
	 *            boolean, if true than the destination file will be overwritten if exists
	 * @throws IOException
	 *             if the arguments are invalid, the file exists and may not be overwritten, or streaming fails
	 */
	public static void streamToFileWithExceptions(final InputStream is, final String dstFilePath,
			final boolean overwrite) throws IOException {

		// These checks throw before anything is closed, so the caller still owns the stream on
		// these paths.
		if (is == null) {
			throw new IOException("InputStream is null");
		}

		if (dstFilePath == null) {
			throw new IOException("Destination file path is null");
		}

		if ("".equals(dstFilePath)) {
			throw new IOException("Destination file path is empty");
		}

		final File outFile = new File(dstFilePath);
		if (!outFile.exists()) {
			// The results are ignored; FileOutputStream below creates the file or reports the
			// failure itself.
			new File(outFile.getParent()).mkdirs();
			outFile.createNewFile();
		} else if (outFile.exists() && !overwrite) {
			throw new IOException("dst file already exists");
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dstFilePath);

			final byte buffer[] = new byte[2048];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} finally {
			close(fos);
			close(is);
		}
	}

	/**
	 * Always overwrites destFilePath. A FileNotFoundException from either opening the uri or the
	 * output file keeps that type. Every other IOException, including the null-stream one, is
	 * wrapped as "Error writing stream to file".
	 */
	public static String uriToFileWithExceptions(final Uri uri, final String destFilePath, final Context context)
			throws IOException {
		if (uri == null) {
			throw new IOException("Uri is null");
		}

		if (destFilePath == null) {
			throw new IOException("Destination file path is null");
		}

		if ("".equals(destFilePath)) {
			throw new IOException("Destination file path is empty");
		}

		InputStream stream = null;
		try {
			stream = context.getContentResolver().openInputStream(uri);
			if (stream == null) {
				throw new IOException("Error resolving stream from intent. Stream: " + uri);
			}

			FileUtils.streamToFileWithExceptions(stream, destFilePath, true);
		} catch (FileNotFoundException e) {
			final FileNotFoundException e2 = new FileNotFoundException("Error opening stream from intent. Stream: "
					+ uri);
			e2.initCause(e);
			throw e2;
		} catch (IOException e) {
			throw new IOException("Error writing stream to file", e);
		} finally {
			// Also covers paths where streamToFileWithExceptions never ran. A repeated close is
			// absorbed by close() catching everything.
			close(stream);
		}

		return destFilePath;
	}

	public static String uriToFileIfNeeded(final Uri uri, final String destFilePath, final Context context)
			throws IOException {
		// copy only when the uri does not already point at the destination path
		if (!destFilePath.equals(uri.getPath())) {
			return uriToFileWithExceptions(uri, destFilePath, context);
		}

		// otherwise nothing to do, return destFilePath passed as param
		return destFilePath;
	}

	/**
	 * Utility method that closes closeable fast and catches all errors.
	 * 
	 * @param closeable
	 *            the object to close, may be null
	 */
	public static void close(Closeable closeable) {
		// Failures are only logged at debug level and never rethrown.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				Log.d(TAG, "Failed to close " + closeable.getClass().getSimpleName(), e);
			}
		}
	}
}
