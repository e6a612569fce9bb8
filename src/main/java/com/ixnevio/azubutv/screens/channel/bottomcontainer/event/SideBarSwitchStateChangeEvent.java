/*
 * An event that carries the new SideBarSwitchView.State in a public mutable field, stored exactly
 * as passed, with no null check.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

import com.ixnevio.azubutv.screens.channel.chat.view.SideBarSwitchView;

public class SideBarSwitchStateChangeEvent {
    public SideBarSwitchView.State state;

    public SideBarSwitchStateChangeEvent(SideBarSwitchView.State state) {
        this.state = state;
    }
}
