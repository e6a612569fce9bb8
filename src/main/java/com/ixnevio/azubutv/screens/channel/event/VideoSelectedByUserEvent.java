package com.ixnevio.azubutv.screens.channel.event;

import com.ixnevio.azubutv.dto.VideoDTO;

public class VideoSelectedByUserEvent {

    /**
     * Set once as passed, with no null check, so subscribers handle null.
     */
    public final VideoDTO video;

    /**
     * Event is sent when video selected by user
     *
     * @param video {@link com.ixnevio.azubutv.dto.VideoDTO}
     */
    public VideoSelectedByUserEvent(final VideoDTO video) {
        this.video = video;
    }
}
