package com.ixnevio.azubutv.screens.channel.view.error;

/**
 * The possible errors that can occur while trying to playback a video.
 */
public enum PlaybackError {
    /**
     * Each constant selects a toast message in ErrorToastShower.
     */
    DEFAULT, UNAVAILABLE, LOAD_FAILED, CAST_NO_CONNECTION, CAST_LOAD_FAILED, CAST_APP_STOP_FAILED, SHARE_IMPOSSIBLE
}
