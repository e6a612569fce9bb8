/*
 * Bridges cast consumer callbacks onto an event bus, so subscribers react to event types instead
 * of registering as consumers. Each supported callback builds one immutable event object and posts
 * it through the single bus passed to the constructor. Callbacks that have no matching event, such
 * as volume, application status, data messages and device detection, are ignored. Both
 * connection-failure callbacks post the same failure event and return false, so the proxy itself
 * never asks for an error to be shown.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event;

import android.support.v7.media.MediaRouter;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.IVideoCastConsumer;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;

import de.greenrobot.event.EventBus;

/**
 * Forwards cast consumer callbacks to the {@link EventBus} as events.
 */
public class CastEventProxy implements IVideoCastConsumer {
    /**
     * Negative priority, so a subscriber registered with it receives events after subscribers at
     * the bus's default priority.
     */
    public static final int PLAYBACK_MODE_SWITCHER_EVENT_PRIORITY = -100;
    private final EventBus eventBus;

    public CastEventProxy(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched, boolean fromUser) {
        // All four launch arguments are copied into the event unchanged.
        proxy(new CastApplicationConnectedEvent(appMetadata, sessionId, wasLaunched, fromUser));
    }

    @Override
    public boolean onApplicationConnectionFailed(int statusCode) {
        proxy(new CastConnectionFailedEvent());
        // False means this consumer does not ask for an error; in an aggregating consumer list,
        // other consumers make that decision.
        return false;
    }

    @Override
    public void onApplicationStopFailed(int statusCode) {
    }

    @Override
    public void onApplicationStatusChanged(String appStatus) {
    }

    @Override
    public void onVolumeChanged(double value, boolean isMute) {
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        proxy(new CastRemoteMediaPlayerMetadataUpdatedEvent());
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        proxy(new CastRemoteMediaPlayerStatusUpdatedEvent());
    }

    @Override
    public void onRemovedNamespace() {
    }

    @Override
    public void onDataMessageSendFailed(int errorCode) {
    }

    @Override
    public void onDataMessageReceived(String message) {
    }

    @Override
    public void onConnected() {
        proxy(new CastConnectedEvent());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        proxy(new CastConnectionSuspendedEvent(cause));
    }

    /**
     * Only the overload with the connectivity-loss flag posts an event, so subscribers see one
     * disconnect event per call to that overload.
     */
    @Override
    public void onDisconnected() {
    }

    @Override
    public void onDisconnected(boolean wasConnectivityLoss) {
        proxy(new CastDisconnectedEvent(wasConnectivityLoss));
    }

    @Override
    public boolean onConnectionFailed(ConnectionResult result) {
        proxy(new CastConnectionFailedEvent());
        return false;
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {
        proxy(new CastAvailabilityChangedEvent(castPresent));
    }

    @Override
    public void onConnectivityRecovered() {
        proxy(new CastConnectivityRecoveredEvent());
    }

    @Override
    public void onUiVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
        proxy(new CastFailedEvent(resourceId, statusCode));
    }

    /**
     * Every forwarded callback goes through this method, so a change to how events are delivered
     * needs to be made only here.
     */
    private void proxy(Object event) {
        eventBus.post(event);
    }
}
