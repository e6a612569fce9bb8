/*
 * Playback modes of the channel screen; only LOCAL, CAST and AUDIO_ONLY have their own video
 * selector.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback;

public enum  PlaybackMode {
    LOCAL,
    CAST,
    INITIAL,
    AUDIO_ONLY,
    AUDIO_ONLY_PAUSE,
    CAST_PAUSE,
    HOME_SCREEN_PLAYER,
    UNKNOWN
}
