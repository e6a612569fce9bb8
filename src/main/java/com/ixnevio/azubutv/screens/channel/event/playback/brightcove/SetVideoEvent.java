/*
 * Wraps a Brightcove Event and exposes its "video" property, cast to a Video.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove;

import com.brightcove.player.event.Event;
import com.brightcove.player.model.Video;

public class SetVideoEvent {
    private final Event bcEvent;

    public SetVideoEvent(Event bcEvent) {
        this.bcEvent = bcEvent;
    }

    public Video getVideo() {
        // Reads the "video" entry on every call; an absent entry gives null, and a non-Video value
        // makes the cast throw ClassCastException.
        return (Video) bcEvent.properties.get("video");
    }
}
