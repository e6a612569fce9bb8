/*
 * An empty event class; its type alone carries the message.
 */
package com.ixnevio.azubutv.screens.channel.home_screen_player.events;

public class HomeScreenPlayerModeChangedEvent {

    public HomeScreenPlayerModeChangedEvent() {
    }

}
