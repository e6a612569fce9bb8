/*
 * Immutable event that records whether at least one cast device is available, posted when cast
 * availability changes.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event;

import com.ixnevio.azubutv.base.events.Printable;

public class CastAvailabilityChangedEvent implements Printable {

    public final boolean castPresent;

    public CastAvailabilityChangedEvent(boolean castPresent) {
        this.castPresent = castPresent;
    }

    @Override
    public String toString() {
        // For example, true prints as OnCastAvailabilityChangedEvent{castPresent=true}.
        return "OnCastAvailabilityChangedEvent{" +
                "castPresent=" + castPresent +
                '}';
    }
}
