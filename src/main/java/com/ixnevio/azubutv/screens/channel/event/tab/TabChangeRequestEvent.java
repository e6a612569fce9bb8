/*
 * Immutable wrapper around one Tab; only its class distinguishes it from siblings.
 */
package com.ixnevio.azubutv.screens.channel.event.tab;

import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;

public class TabChangeRequestEvent {

    public final Tab tab;

    public TabChangeRequestEvent(Tab tab) {
        this.tab = tab;
    }

}
