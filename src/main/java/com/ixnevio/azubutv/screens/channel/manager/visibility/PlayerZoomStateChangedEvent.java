/*
 * Bus event carrying whether the player is now zoomed.
 */
package com.ixnevio.azubutv.screens.channel.manager.visibility;

public class PlayerZoomStateChangedEvent {
    public boolean zoomed;

    public PlayerZoomStateChangedEvent(boolean zoomed) {
        this.zoomed = zoomed;
    }
}
