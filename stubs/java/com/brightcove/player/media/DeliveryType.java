// Stand-in for the Brightcove Player SDK's DeliveryType: how a Source is delivered.
package com.brightcove.player.media;

import java.util.Locale;

public enum DeliveryType {
    MP4, HLS, UNKNOWN;

    /** Guesses the type from a MIME type or container name and the URL's path. */
    public static DeliveryType of(String url, String mimeOrContainer) {
        String hint = String.valueOf(mimeOrContainer).toLowerCase(Locale.US);
        String path = String.valueOf(url).toLowerCase(Locale.US).replaceFirst("[?#].*$", "");
        if (hint.contains("mpegurl") || path.endsWith(".m3u8")) {
            return HLS;
        }
        return hint.contains("mp4") || path.endsWith(".mp4") ? MP4 : UNKNOWN;
    }
}
