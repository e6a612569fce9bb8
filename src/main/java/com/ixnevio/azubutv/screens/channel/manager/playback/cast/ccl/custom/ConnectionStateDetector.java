/*
 * Tracks whether a cast connection attempt is under way, using bus events handled by its onEvent
 * methods. The connection-start event sets the flag, and a connection failure, an application
 * connection or an application connection failure clears it. Each real change posts a
 * CastConnectionStateChangedEvent that carries no data, so listeners read isConnecting.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastApplicationConnectedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastApplicationConnectionFailedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastConnectedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastConnectionFailedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional.CastConnectionStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional.CastGpsConnectionStartEvent;

import de.greenrobot.event.EventBus;

public class ConnectionStateDetector {
    private boolean connecting;
    private final EventBus eventBus;

    public ConnectionStateDetector(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void onEvent(CastGpsConnectionStartEvent event) {
        setConnecting(true);
    }

    /**
     * Leaves the flag unchanged, so it stays true until the application connects or a failure
     * arrives.
     */
    public void onEvent(CastConnectedEvent event) {

    }

    public void onEvent(CastConnectionFailedEvent event) {
        setConnecting(false);
    }

    public void onEvent(CastApplicationConnectedEvent event) {
        setConnecting(false);
    }

    public void onEvent(CastApplicationConnectionFailedEvent event) {
        setConnecting(false);
    }

    private void setConnecting(boolean connecting) {
        // Repeated events with the same value post nothing.
        if (this.connecting != connecting) {
            this.connecting = connecting;
            eventBus.post(new CastConnectionStateChangedEvent());
        }
    }
}
