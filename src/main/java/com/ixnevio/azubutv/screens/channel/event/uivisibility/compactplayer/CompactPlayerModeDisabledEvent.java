package com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer;

/**
 * Adds nothing beyond forwarding animate to the CompactPlayerModeChangedEvent constructor.
 */
public class CompactPlayerModeDisabledEvent extends CompactPlayerModeChangedEvent {

    public CompactPlayerModeDisabledEvent(boolean animate) {
        super(animate);
    }

}
