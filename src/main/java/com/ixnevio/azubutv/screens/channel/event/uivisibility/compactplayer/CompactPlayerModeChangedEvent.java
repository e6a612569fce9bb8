/*
 * Holds one final animate flag; two subclasses pass their flag straight through its constructor.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer;

public class CompactPlayerModeChangedEvent {

    public final boolean animate;

    public CompactPlayerModeChangedEvent(boolean animate) {
        this.animate = animate;
    }

}
