/*
 * Holds one PlaybackError in a final field fixed at construction, so receivers read the error
 * directly.
 */
package com.ixnevio.azubutv.screens.channel.event;

import com.ixnevio.azubutv.screens.channel.view.error.PlaybackError;

public class RequestShowErrorEvent {
    public final PlaybackError playbackError;

    public RequestShowErrorEvent(PlaybackError playbackError) {
        this.playbackError = playbackError;
    }
}
