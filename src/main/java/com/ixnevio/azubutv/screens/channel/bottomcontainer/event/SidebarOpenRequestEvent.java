/*
 * An event that requests sidebar opening, with a flag saying whether to animate.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

public class SidebarOpenRequestEvent {
    public boolean animate;

    public SidebarOpenRequestEvent(boolean animate) {
        this.animate = animate;
    }
}
