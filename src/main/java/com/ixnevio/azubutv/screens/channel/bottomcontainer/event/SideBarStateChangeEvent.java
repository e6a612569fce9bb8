/*
 * An event whose public flag tells subscribers whether the state change followed a drag.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

public class SideBarStateChangeEvent {
    public boolean isAfterDrag;

    public SideBarStateChangeEvent(boolean isAfterDrag) {
        this.isAfterDrag = isAfterDrag;
    }
}
