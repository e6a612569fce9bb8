/*
 * Copies the "duration" integer property out of a Brightcove Event once, at construction, into a
 * final int.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove;

import com.brightcove.player.event.Event;

public class VideoDurationChangedEvent {
    public final int duration;

    public VideoDurationChangedEvent(Event event) {
        duration = event.getIntegerProperty("duration");
    }
}
