/*
 * Immutable carrier of a single int position, fixed at construction.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.cast;

public class StartPlaybackEvent {

    public final int position;

    public StartPlaybackEvent(int position) {
        this.position = position;
    }

}
