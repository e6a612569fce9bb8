/*
 * Carries one PlaybackMode in a public field that is not final, so receivers can reassign it.
 */
package com.ixnevio.azubutv.screens.channel.event.playbackmode;

import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;

public class PlaybackModeChangedEvent {

    public PlaybackMode mode;

    public PlaybackModeChangedEvent(PlaybackMode mode) {
        this.mode = mode;
    }

}
