package com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer;

/**
 * Adds nothing beyond forwarding animate to the CompactPlayerModeChangedEvent constructor.
 */
public class CompactPlayerModeEnabledEvent extends CompactPlayerModeChangedEvent {

    public CompactPlayerModeEnabledEvent(boolean animate) {
        super(animate);
    }

}
