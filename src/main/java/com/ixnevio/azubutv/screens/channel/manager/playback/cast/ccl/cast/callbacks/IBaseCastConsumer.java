package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks;

import android.support.v7.media.MediaRouter;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.OnFailedListener;
import com.google.android.gms.common.ConnectionResult;

/**
 * An interface to communicate basic Cast related events to clients. Clients are supposed to
 * implement this interface and define desired callbacks.
 *
 */
public interface IBaseCastConsumer extends OnFailedListener {

    /**
     * Called when the client library successfully connects to the Cast device.
     */
    void onConnected();

    /**
     * Called when the client is temporarily in a disconnected state; this can happen either
     * because there is a connectivity issue or because the framework is in the process of
     * reconnecting to the Cast service.
     */
    void onConnectionSuspended(int cause);

    /**
     * Called when the previous temporary disconnection has been recovered and the application can
     * continue to receive and send requests and messages from/to the receiver.
     */
    void onConnectivityRecovered();

    /**
     * Called when the client is disconnected from the Cast Service.
     */
    void onDisconnected();

    /**
     * Called when the client is disconnected from the Cast Service, with a flag indicating if
     * disconnect is due to connection loss.
     */
    void onDisconnected(boolean wasConnectivityLoss);

    /**
     * Called when the device has failed to connect successfully to the Cast device.
     */
    boolean onConnectionFailed(ConnectionResult result);

    /**
     * Called when at least one route to a Cast device is detected.
     *
     */
    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    /**
     * Called when the status of cast availability changes. This could be due to change in the
     * number of Cast devices on the network.
     *
     * @param castPresent true if at least one cast device is available for display, otherwise
     *            false.
     */
    void onCastAvailabilityChanged(boolean castPresent);

    /**
     * Called when the visibility of the UI has changed.
     */
    void onUiVisibilityChanged(boolean isVisible);

}
