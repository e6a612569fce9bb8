/*
 * Immutable event for a cast disconnection; the flag is true when the disconnect followed a loss
 * of connectivity.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event;

public class CastDisconnectedEvent {

    public final boolean afterConnectionLoss;

    public CastDisconnectedEvent(boolean afterConnectionLoss) {
        this.afterConnectionLoss = afterConnectionLoss;
    }

}
