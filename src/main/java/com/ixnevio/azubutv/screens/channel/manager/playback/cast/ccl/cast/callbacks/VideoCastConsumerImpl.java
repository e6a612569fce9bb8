/*
 * Implements every callback of both the device-level and the application-level cast consumer
 * interfaces with an empty body, so a subclass, such as the anonymous one inside the controller
 * dialog, overrides only the events it reacts to and inherits no-ops for the rest.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;

/**
 * A consumer that ignores every callback, for subclasses to override only what they need. The
 * failure callbacks answer false, so on their own they ask for no error to be shown.
 */
public class VideoCastConsumerImpl implements IVideoCastConsumer {

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectivityRecovered() {
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Both disconnect overloads are empty, so a subclass that must react to a disconnection has to
     * override each overload it expects to be called.
     */
    @Override
    public void onDisconnected(boolean wasConnectivityLoss) {
    }

    @Override
    public boolean onConnectionFailed(ConnectionResult result) {
        // A subclass that wants different failure handling has to override this and decide its own
        // return value.
        return false;
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {
    }

    @Override
    public void onUiVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched,
                                       boolean fromUser) {
    }

    @Override
    public boolean onApplicationConnectionFailed(int errorCode) {
        // Per the interface, answering true asks for an error to be shown, so a subclass that
        // wants the user told about a failed launch or join has to override this and return true.
        return false;
    }

    @Override
    public void onApplicationStopFailed(int errorCode) {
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
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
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
}
