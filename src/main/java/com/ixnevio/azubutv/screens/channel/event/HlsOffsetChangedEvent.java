package com.ixnevio.azubutv.screens.channel.event;

/**
 * Sent when offset to start stream must be changed
 */
public class HlsOffsetChangedEvent {
    /**
     * Final, so each offset change is posted as a new event.
     */
    public final int offset;
    public HlsOffsetChangedEvent(int offset) {
        this.offset = offset;
    }
}
