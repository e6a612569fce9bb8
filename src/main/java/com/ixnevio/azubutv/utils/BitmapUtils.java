package com.ixnevio.azubutv.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers that decode bitmaps at a reduced size and save a picked or captured photo to a file.
 */
public class BitmapUtils {
	private static final String TAG = BitmapUtils.class.getSimpleName();
	private final static int PHOTO_IMAGE_QUALITY = 100;
	private static final String DATA_EXTRA_RESULT = "data";

	/**
	 * Decodes in two passes so that only the downsampled image is ever allocated. Returns whatever
	 * the second decodeFile returns, which is null if the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set, decodeFile allocates no pixels and returns null. It only fills
		// outWidth and outHeight for calculateInSampleSize.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be cleared, or the second decodeFile would again return null instead of a bitmap.
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Always returns a power of two, and 1 when neither dimension exceeds the request. Example: a
	 * 4000x3000 image with a 1000x750 request gives 2. The first loop stops at 2, since 2000/2 is
	 * not above 1000. That leaves 3,000,000 pixels, which is not above the cap of 1000*750*4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

			// Further constrain the final size by the area of the target
			// view: keep halving until the pixel count is at most four times
			// the requested area.
			long totalPixels = width * height / (inSampleSize * inSampleSize);
			// The cap is four times the requested area, so the result may still be up to twice the
			// requested size in each dimension.
			final long totalReqPixelsCap = reqWidth * reqHeight * 4;

			while (totalPixels > totalReqPixelsCap) {
				inSampleSize *= 2;
				// Doubling the sample size halves both sides, so the pixel count drops by four.
				totalPixels /= 4;
			}
		}
		return inSampleSize;
	}

	/**
	 * Tries the sources in this order: the intent data uri, then the "data" extra as a Uri, as a
	 * Bitmap, or as any other value cast to Bitmap, then the action string parsed as a uri.
	 * Returns the written path. Throws IOException when none of them yields a file. The intent
	 * must not be null.
	 */
	public static String savePhoto(final Intent data, String destImgPath, final Context context) throws IOException {
		final String absoluteImgPath;

		if (data.getData() != null) {
			// Nothing is copied when the uri's path already equals destImgPath.
			absoluteImgPath = FileUtils.uriToFileIfNeeded(data.getData(), destImgPath, context);
		} else {
			if (data.getExtras() != null) {
				final Bundle extras = data.getExtras();
				final Parcelable bitmapObj = extras.getParcelable(DATA_EXTRA_RESULT);

				if (bitmapObj instanceof Uri) {
					return FileUtils.uriToFileIfNeeded((Uri) bitmapObj, destImgPath, context);
				} else if (bitmapObj instanceof Bitmap) {
					return saveBitmap((Bitmap) bitmapObj, destImgPath);
				} else {
					final Bitmap bitmap = extractBitmap(extras);
					if (bitmap != null) {
						return saveBitmap(bitmap, destImgPath);
					}
				}
			}

			// The action string may still hold the uri of a file
			if (data.getAction() != null) {
				// If the extras yield nothing, the code falls through to here. Only content and
				// file uris are accepted.
				final String dataString = data.getAction();

				final String ret = possibleStringUriToFile(destImgPath, context, dataString);
				if (ret != null) {
					return ret;
				}
			}
			throw new IOException("savePhoto(Intent) Intent contains no bitmap. Neither in data nor in extras.");
		}

		return absoluteImgPath;
	}

	/**
	 * Returns null when the key is absent or its value is not a Bitmap. A wrong type is logged,
	 * not thrown.
	 */
	private static Bitmap extractBitmap(final Bundle extras) throws IOException {
		Bitmap bitmap = null;
		// In case we get value we don't expect from our side.
		try {
			bitmap = extras.get(DATA_EXTRA_RESULT) != null ? (Bitmap) extras.get(DATA_EXTRA_RESULT) : null;
		} catch (ClassCastException e) {
			Log.wtf(TAG, new Throwable("savePhoto(Intent) intent contains DATA_EXTRA_RESULT, but it is not a Bitmap."));
		}

		return bitmap;
	}

	/**
	 * Writes JPEG at quality 100 and overwrites any existing file at the path.
	 */
	private static String saveBitmap(Bitmap bitmap, String destFilePath) throws IOException {
		if (bitmap == null) {
			throw new IOException("Bitmap is null. Can't save it.");
		}

		if (destFilePath == null) {
			throw new IOException("Destination file path is null");
		}

		if ("".equals(destFilePath)) {
			throw new IOException("Destination file path is empty");
		}

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(destFilePath);
		} catch (FileNotFoundException e) {
			// The rethrown error is still a FileNotFoundException, now carrying the path.
			final FileNotFoundException e2 = new FileNotFoundException(
					"Error opening output stream for saving bitmap. Path: " + destFilePath);
			e2.initCause(e);
			throw e2;
		}

		try {
			final boolean compressedAndWritten = bitmap.compress(Bitmap.CompressFormat.JPEG, PHOTO_IMAGE_QUALITY, fout);

			if (compressedAndWritten) {
				fout.flush();
			} else {
				// This exception is caught just below and wrapped, so callers see "Error writing
				// bitmap to storage" with this message as the cause.
				throw new IOException("Error saving bitmap to file: " + destFilePath);
			}
		} catch (IOException e) {
			final IOException writeException = new IOException("Error writing bitmap to storage. Path: "
					+ destFilePath);
			writeException.initCause(e);

			throw writeException;
		} finally {
			FileUtils.close(fout);
		}

		return destFilePath;
	}

	/**
	 * If the dataString is a string representing file path then this method
	 * tries to copy this file to destImgPath
	 * 
	 * @return null if there was an error or the given dataString is not the uri
	 *         string of the file
	 */
	private static String possibleStringUriToFile(String destImgPath, final Context context, final String dataString) {
		// The scheme check is case-sensitive, so "FILE:" or "Content:" uris return null.
		try {
			// let's try to parse
			final Uri dataUri = Uri.parse(dataString);
			if (dataUri.getScheme() == null
					|| !(dataUri.getScheme().equals("content") || dataUri.getScheme().equals("file"))) {
				// only content and file uris can point to a file
				return null;
			}

			return FileUtils.uriToFileIfNeeded(dataUri, destImgPath, context);

		} catch (IOException e) {
			// Copy failures become null, so savePhoto ends with its own "no bitmap" IOException.
			return null;
		}
	}
}
