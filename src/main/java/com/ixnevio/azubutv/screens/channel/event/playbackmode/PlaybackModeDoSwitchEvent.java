/*
 * Immutable record of a mode switch holding source and target modes plus two flags, all final and
 * set together by the single constructor.
 */
package com.ixnevio.azubutv.screens.channel.event.playbackmode;

import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;

public class PlaybackModeDoSwitchEvent {

    public final PlaybackMode from;
    public final PlaybackMode to;
    public final boolean fromUser;
    public final boolean audioOnly;

    /**
     * Both booleans are positional arguments, so swapping fromUser and audioOnly at a call site
     * still compiles.
     */
    public PlaybackModeDoSwitchEvent(PlaybackMode from, PlaybackMode to, boolean fromUser, boolean audioOnly) {
        this.from = from;
        this.to = to;
        this.fromUser = fromUser;
        this.audioOnly = audioOnly;
    }

}
