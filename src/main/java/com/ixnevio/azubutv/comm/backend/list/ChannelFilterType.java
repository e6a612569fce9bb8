/*
 * Names the three channel list filters and converts to them from a constant name, from a menu
 * SelectableItem and from a ContentFilterType. Each conversion returns null when the input is null
 * or has no channel filter counterpart, so callers must check the result.
 */
package com.ixnevio.azubutv.comm.backend.list;

public enum ChannelFilterType {

    ALL,
    LIVE,
    FOLLOWING;

    public static final String TAG = ChannelFilterType.class.getSimpleName();

    /**
     * Matches the exact, case-sensitive constant name via valueOf. "LIVE" gives LIVE, while "live"
     * or an unknown name makes valueOf throw; the exception is swallowed, so the result is null.
     */
    public static ChannelFilterType from(String string) {
        ChannelFilterType channelFilterType = null;

        if (null != string) {
            try {
                channelFilterType = valueOf(string);
            } catch (Exception ignored) {
                // ignore this exception
            }
        }

        return channelFilterType;
    }

    // CONVERSIONS
    public static ChannelFilterType from(SelectableItem selectableItem) {
        ChannelFilterType channelFilterType = null;

        if (null != selectableItem) {
            switch (selectableItem) {
                case CHANNELS_ALL:
                    channelFilterType = ALL;
                    break;
                case FOLLOWING:
                    channelFilterType = FOLLOWING;
                    break;
                case LIVE_NOW:
                    channelFilterType = LIVE;
                    break;
                // Sort items such as GAME, and the VIDEOS item, have no channel filter and fall
                // through to null.
                default:
                    break;
            }
        }

        return channelFilterType;
    }

    public static ChannelFilterType from(ContentFilterType contentFilterType) {
        ChannelFilterType channelFilterType = null;

        if (null != contentFilterType) {
            switch (contentFilterType) {
                case CHANNELS_ALL:
                    channelFilterType = ALL;
                    break;
                case CHANNELS_LIVE:
                    channelFilterType = LIVE;
                    break;
                case CHANNELS_FOLLOWING:
                    channelFilterType = FOLLOWING;
                    break;
                // VIDEOS_ALL is not a channel filter, so it yields null.
                default:
                    break;
            }
        }

        return channelFilterType;
    }
}
