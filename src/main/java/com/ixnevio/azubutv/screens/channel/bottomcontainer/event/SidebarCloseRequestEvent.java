/*
 * An event that requests sidebar closing, with a flag saying whether to animate.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

public class SidebarCloseRequestEvent {
    public boolean animate;

    public SidebarCloseRequestEvent(boolean animate) {
        this.animate = animate;
    }
}
