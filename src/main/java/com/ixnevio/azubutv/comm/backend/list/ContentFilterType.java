/*
 * Combines the channel filters with the single video filter into one content filter type, which is
 * parsed from a constant name or converted from a SelectableItem or a ChannelFilterType. Unmatched
 * or null input gives null. The channel part mirrors ChannelFilterType, so ALL, LIVE and FOLLOWING
 * round-trip through CHANNELS_ALL, CHANNELS_LIVE and CHANNELS_FOLLOWING.
 */
package com.ixnevio.azubutv.comm.backend.list;

public enum ContentFilterType {

    CHANNELS_ALL,
    CHANNELS_LIVE,
    CHANNELS_FOLLOWING,
    VIDEOS_ALL;

    /**
     * Accepts the exact constant name only: a null, misspelled or differently cased name returns
     * null because valueOf's exception is swallowed.
     */
    public static ContentFilterType from(String string) {
        ContentFilterType contentFilterType = null;

        if (null != string) {
            try {
                contentFilterType = valueOf(string);
            } catch (Exception ignored) {
                // ignore this exception
            }
        }

        return contentFilterType;
    }

    // CONVERSIONS
    public static ContentFilterType from(SelectableItem selectableItem) {
        ContentFilterType contentFilterType = null;

        if (null != selectableItem) {
            switch (selectableItem) {
                case CHANNELS_ALL:
                    contentFilterType = CHANNELS_ALL;
                    break;
                case VIDEOS:
                    contentFilterType = VIDEOS_ALL;
                    break;
                case FOLLOWING:
                    contentFilterType = CHANNELS_FOLLOWING;
                    break;
                case LIVE_NOW:
                    contentFilterType = CHANNELS_LIVE;
                    break;
                // Only the four content items map here, and every sort item, such as MOST_VIEWS or
                // TITLE, returns null.
                default:
                    break;
            }
        }

        return contentFilterType;
    }

    public static ContentFilterType from(ChannelFilterType channelFilterType) {
        ContentFilterType contentFilterType = null;

        if (null != channelFilterType) {
            switch (channelFilterType) {
                case ALL:
                    contentFilterType = CHANNELS_ALL;
                    break;
                case LIVE:
                    contentFilterType = CHANNELS_LIVE;
                    break;
                case FOLLOWING:
                    contentFilterType = CHANNELS_FOLLOWING;
                    break;
                default:
                    break;
            }
        }

        return contentFilterType;
    }
}
