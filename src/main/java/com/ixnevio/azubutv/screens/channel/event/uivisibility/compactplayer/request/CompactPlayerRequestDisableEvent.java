/*
 * Holds a final animate flag, unlike the enable request type, which carries no data.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.request;

public class CompactPlayerRequestDisableEvent {

    public final boolean animate;

    public CompactPlayerRequestDisableEvent(boolean animate) {
        this.animate = animate;
    }

}
