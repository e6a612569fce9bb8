package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom;

import com.ixnevio.azubutv.global.Constants;
import com.google.android.gms.cast.MediaMetadata;

/**
 * Keys of the cast media metadata the app writes and reads back. The two arrays list every key by
 * value type, so metadata can be copied key by key into a Bundle and back.
 */
public class MetadataKeys {

    /**
     * Api id of the video (int).
     */
    public static final String ID = "ixnevioVideoId";

    /**
     * Version of the app's cast protocol (int).
     */
    public static final String IXNEVIO_PROTOCOL = Constants.CAST_PROTOCOL_VERSION_KEY;

    /**
     * Rendition selected for the cast stream (String).
     */
    private static final String BITRATE_CATEGORY = "bitrate_category";

    public static final String[] allStringValueKeys = {
            MediaMetadata.KEY_TITLE,
            MediaMetadata.KEY_SUBTITLE,
            MediaMetadata.KEY_ARTIST,
            BITRATE_CATEGORY
    };

    public static final String[] allIntValueKeys = {
            ID,
            IXNEVIO_PROTOCOL
    };

    private MetadataKeys() {
    }
}
