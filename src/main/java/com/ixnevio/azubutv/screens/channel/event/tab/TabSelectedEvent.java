/*
 * Immutable Tab wrapper, structurally identical to the other tab types here.
 */
package com.ixnevio.azubutv.screens.channel.event.tab;

import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;

public class TabSelectedEvent {

    public final Tab tab;

    public TabSelectedEvent(Tab tab) {
        this.tab = tab;
    }

}
