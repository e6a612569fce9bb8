/*
 * Immutable wrapper around one Tab, the same shape as the other two tab types.
 */
package com.ixnevio.azubutv.screens.channel.event.tab;

import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;

public class BottomContainerContentChangedEvent {

    public final Tab tab;

    public BottomContainerContentChangedEvent(Tab tab) {
        this.tab = tab;
    }

}
