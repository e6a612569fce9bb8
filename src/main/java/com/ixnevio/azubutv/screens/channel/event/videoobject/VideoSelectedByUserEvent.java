/*
 * Event carrying one VideoDTO, fixed at construction in a final public field.
 */
package com.ixnevio.azubutv.screens.channel.event.videoobject;

import com.ixnevio.azubutv.dto.VideoDTO;

public class VideoSelectedByUserEvent {

    public final VideoDTO video;

    public VideoSelectedByUserEvent(VideoDTO video) {
        this.video = video;
    }
}
