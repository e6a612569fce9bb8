/*
 * Holds a single int offset in a final field fixed at construction.
 */
package com.ixnevio.azubutv.screens.channel.event.playback;

public class HlsOffsetChangedEvent {
    public final int offset;

    public HlsOffsetChangedEvent(int offset) {
        this.offset = offset;
    }
}
