/*
 * An event that carries, in a public mutable field, the Tab that was unselected.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;

public class ChannelTabUnselectedEvent {
    public Tab tab;

    public ChannelTabUnselectedEvent(Tab tab) {
        this.tab = tab;
    }
}
