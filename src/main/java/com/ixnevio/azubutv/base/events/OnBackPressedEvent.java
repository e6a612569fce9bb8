/*
 * Marker event with no fields; its nested Priority class holds named int constants, negative for
 * the activity and channel screen and positive for panels, menus and the welcome bubble.
 */
package com.ixnevio.azubutv.base.events;

public class OnBackPressedEvent {
    public static class Priority {
        public static final int IXNEVIO_ACTIVITY = -100;
        public static final int CHANNEL_SCREEN = -90;

        public static final int CHAT_PANEL = 40;
        public static final int SLIDING_MENU = 50;
        public static final int SEARCH_DRAWER = 60;
        public static final int OPTIONS_MENU = 70;

        public static final int WELCOME_BUBBLE = 100;
    }
}
