/*
 * Holds a PlaybackInfo reference in a final field; the reference cannot change, but the
 * constructor stores the caller's object rather than a copy.
 */
package com.ixnevio.azubutv.screens.channel.event.playback;

import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;

public class PlaybackInfoUpdatedEvent {
    public final PlaybackInfo playbackInfo;

    public PlaybackInfoUpdatedEvent(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }
}
