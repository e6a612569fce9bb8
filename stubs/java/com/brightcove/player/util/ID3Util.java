// Stand-in for the Brightcove Player SDK's ID3Util: reads the frames of an ID3v2 tag (versions 2.2
// to 2.4) met in a stream. User-defined text frames (TXXX) become TxxxFrame objects, the frames
// the app acts on; other frames are skipped.
package com.brightcove.player.util;

import android.util.Log;

import com.google.android.exoplayer.metadata.id3.TxxxFrame;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class ID3Util {

    private static final String TAG = ID3Util.class.getSimpleName();
    private static final int HEADER_SIZE = 10;
    private static final int FLAG_EXTENDED_HEADER = 0x40;
    private static final String[] CHARSETS = {"ISO-8859-1", "UTF-16", "UTF-16BE", "UTF-8"};

    private ID3Util() {
    }

    /** The TXXX frames of the tag, in order; an empty list for data that is no ID3v2 tag. */
    public static List<TxxxFrame> parse(byte[] data) {
        List<TxxxFrame> frames = new ArrayList<>();
        if (data == null || data.length < HEADER_SIZE || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
            return frames;
        }
        int version = data[3];
        int end = Math.min(data.length, HEADER_SIZE + syncSafe(data, 6));
        int offset = HEADER_SIZE;
        if ((data[5] & FLAG_EXTENDED_HEADER) != 0 && version >= 3 && offset + 4 <= end) {
            offset += version == 3 ? 4 + int32(data, offset) : syncSafe(data, offset);
        }
        int idLength = version == 2 ? 3 : 4;
        int frameHeaderSize = version == 2 ? 6 : 10;
        while (offset + frameHeaderSize <= end && data[offset] != 0) {
            String id = new String(data, offset, idLength, Charset.forName("ISO-8859-1"));
            int size;
            if (version == 2) {
                size = ((data[offset + 3] & 0xFF) << 16) | ((data[offset + 4] & 0xFF) << 8) | (data[offset + 5] & 0xFF);
            } else if (version == 3) {
                size = int32(data, offset + 4);
            } else {
                size = syncSafe(data, offset + 4);
            }
            int body = offset + frameHeaderSize;
            if (size < 0 || body + size > end) {
                Log.w(TAG, "Truncated frame " + id);
                break;
            }
            if (id.equals("TXXX") || id.equals("TXX")) {
                TxxxFrame frame = parseTxxx(data, body, size);
                if (frame != null) {
                    frames.add(frame);
                }
            }
            offset = body + size;
        }
        return frames;
    }

    /** Encoding byte, description and value, each text ended by the encoding's terminator. */
    private static TxxxFrame parseTxxx(byte[] data, int start, int size) {
        if (size < 1 || (data[start] & 0xFF) >= CHARSETS.length) {
            return null;
        }
        int encoding = data[start];
        Charset charset = Charset.forName(CHARSETS[encoding]);
        int terminatorLength = encoding == 0 || encoding == 3 ? 1 : 2;
        int end = start + size;
        int descriptionEnd = terminator(data, start + 1, end, terminatorLength);
        String description = new String(data, start + 1, descriptionEnd - start - 1, charset);
        int valueStart = Math.min(end, descriptionEnd + terminatorLength);
        int valueEnd = terminator(data, valueStart, end, terminatorLength);
        String value = new String(data, valueStart, valueEnd - valueStart, charset);
        return new TxxxFrame(description, value);
    }

    /** Index of the first terminator (one zero byte, or two at an even distance) from start, else end. */
    private static int terminator(byte[] data, int start, int end, int length) {
        for (int i = start; i + length <= end; i += length) {
            if (data[i] == 0 && (length == 1 || data[i + 1] == 0)) {
                return i;
            }
        }
        return end;
    }

    private static int syncSafe(byte[] data, int offset) {
        return ((data[offset] & 0x7F) << 21) | ((data[offset + 1] & 0x7F) << 14)
                | ((data[offset + 2] & 0x7F) << 7) | (data[offset + 3] & 0x7F);
    }

    private static int int32(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }
}
