/*
 * Lists the channel screen's bottom tabs. Positions are ordinals, so BROADCASTER_PROFILE is 0,
 * CHAT is 1 and VIDEOS is 2, and tabsCount returns 3.
 */
package com.ixnevio.azubutv.screens.channel.manager.bottom;

public enum Tab {
    BROADCASTER_PROFILE,
    CHAT,
    VIDEOS;

    public static int tabsCount() {
        return values().length;
    }

    public static int getChatPosition() {
        return CHAT.ordinal();
    }

    public static int getBroadcasterProfilePosition() {
        return BROADCASTER_PROFILE.ordinal();
    }

    public static int getVideosPosition() {
        return VIDEOS.ordinal();
    }
}
