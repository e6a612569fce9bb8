package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

/**
 * Cast callbacks about the receiver application and its media session, on top of the device-level
 * ones of {@link IBaseCastConsumer}. All callbacks arrive on the main thread.
 */
public interface IVideoCastConsumer extends IBaseCastConsumer {

    /**
     * Called when the receiver application is connected: launched anew or joined.
     *
     * @param wasLaunched true if the application was launched, false if an existing session was
     *                    joined
     * @param fromUser    true if the user started this connection by selecting the device, false
     *                    when a previous session was restored
     */
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched,
                                boolean fromUser);

    /**
     * Called when the receiver application could not be launched or joined.
     *
     * @return true to have an error shown to the user
     */
    boolean onApplicationConnectionFailed(int errorCode);

    /**
     * Called when a request to stop the receiver application failed.
     */
    void onApplicationStopFailed(int errorCode);

    /**
     * Called when the status text of the receiver application changes.
     */
    void onApplicationStatusChanged(String appStatus);

    /**
     * Called when the device volume or mute state changes.
     */
    void onVolumeChanged(double value, boolean isMute);

    /**
     * Called when the receiver application went away, for example stopped by another sender.
     */
    void onApplicationDisconnected(int errorCode);

    /**
     * Called when the media loaded on the receiver changes.
     */
    void onRemoteMediaPlayerMetadataUpdated();

    /**
     * Called when the playback status of the receiver changes.
     */
    void onRemoteMediaPlayerStatusUpdated();

    /**
     * Called when the data channel namespace is removed.
     */
    void onRemovedNamespace();

    /**
     * Called when a message could not be sent over the data channel.
     */
    void onDataMessageSendFailed(int errorCode);

    /**
     * Called when a message arrives over the data channel.
     */
    void onDataMessageReceived(String message);
}
