// Stand-in for the Google Cast SDK's CastMediaControlIntent: builds the media route control
// category under which the stand-in media router's cast route is found for a receiver app id.
package com.google.android.gms.cast;

import java.util.Locale;

public final class CastMediaControlIntent {

    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";

    /** Category published by cast routes; an app-specific category adds "/<APP ID>". */
    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return CATEGORY_CAST + "/" + applicationId.toUpperCase(Locale.ROOT);
    }
}
