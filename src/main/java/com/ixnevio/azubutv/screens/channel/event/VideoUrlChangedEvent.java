package com.ixnevio.azubutv.screens.channel.event;

/**
 * Sent when whole new video url is started and listeners must be updated
 */
public class VideoUrlChangedEvent {
    /**
     * Set once as passed, with no null check, so subscribers handle null.
     */
    public final String url;

    /**
     * @param url new video url
     */
    public VideoUrlChangedEvent(String url) {
        this.url = url;
    }
}
