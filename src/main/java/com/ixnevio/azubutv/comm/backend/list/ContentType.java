/*
 * Collapses a ContentFilterType into whether it lists channels or videos: the three CHANNELS_
 * filters give CHANNELS, VIDEOS_ALL gives VIDEOS, and null gives null.
 */
package com.ixnevio.azubutv.comm.backend.list;

public enum ContentType {

    CHANNELS,
    VIDEOS;

    // CONVERSIONS
    public static ContentType from(ContentFilterType contentFilterType) {
        ContentType contentType = null;

        if (null != contentFilterType) {
            switch (contentFilterType) {
                case CHANNELS_ALL:
                case CHANNELS_LIVE:
                case CHANNELS_FOLLOWING:
                    contentType = CHANNELS;
                    break;
                case VIDEOS_ALL:
                    contentType = VIDEOS;
                    break;
                default:
                    break;
            }
        }

        return contentType;
    }
}
