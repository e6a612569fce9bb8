/*
 * Holds one url String in a final field fixed at construction.
 */
package com.ixnevio.azubutv.screens.channel.event.playback;

public class VideoUrlChangedEvent {
    public final String url;

    public VideoUrlChangedEvent(String url) {
        this.url = url;
    }
}
