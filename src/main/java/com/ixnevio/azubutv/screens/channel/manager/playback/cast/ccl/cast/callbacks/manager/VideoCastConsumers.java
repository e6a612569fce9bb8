/*
 * Extends the base fan-out with the video-specific callbacks: application lifecycle, volume,
 * remote player and data-message events are each passed to every registered consumer in iteration
 * order. An exception from one consumer is logged and the loop moves on to the next. The
 * application-connection failure callback combines the consumers' error requests the same way the
 * base connection-failure callback does. Registering one instance therefore lets many video
 * consumers share a single callback source.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.manager;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.IVideoCastConsumer;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.cast.ApplicationMetadata;

/**
 * Inherits the base callbacks, so one instance covers both the base and the video consumer
 * interfaces.
 */
public class VideoCastConsumers<T extends IVideoCastConsumer> extends BaseCastConsumers<T> implements IVideoCastConsumer {

    /**
     * Shadows the base class's TAG; both are derived from the runtime class name, so the log tags
     * are the same.
     */
    private final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched, boolean fromUser) {
        for (IVideoCastConsumer listener : this) {
            try {
                // Arguments are passed through unchanged, so null metadata or a null session id
                // reaches every consumer as null.
                listener.onApplicationConnected(appMetadata, sessionId, wasLaunched, fromUser);
            } catch (Exception e) {
                Log.wtf(TAG, "onApplicationConnected(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public boolean onApplicationConnectionFailed(int errorCode) {
        // Worked trace: if the first consumer returns true, the flag is set and the later
        // consumers are skipped, giving true; if all return false or throw, the result is false,
        // and so is an empty list.
        boolean showError = false;
        for (IVideoCastConsumer listener : this) {
            // once a listener has asked for the error, the remaining listeners are not consulted
            if (!showError) {
                try {
                    // A false return leaves the flag unset, so the next consumer still gets the
                    // chance to ask for the error.
                    if (!listener.onApplicationConnectionFailed(errorCode)) {
                        showError = false;
                        continue;
                    }
                } catch (Exception e) {
                    Log.wtf(TAG, "onApplicationLaunchFailed(): Failed to inform " + listener, e);
                    // A throwing consumer is treated like one that returned false.
                    continue;
                }
            }
            // Reached for the consumer that returned true and for every consumer after it, none of
            // which are called.
            showError = true;
        }
        return showError;
    }

    @Override
    public void onApplicationStopFailed(int errorCode) {
        for (IVideoCastConsumer listener : this) {
            try {
                listener.onApplicationStopFailed(errorCode);
            } catch (Exception e) {
                Log.wtf(TAG, "onApplicationLaunched(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onApplicationStatusChanged(String appStatus) {
        for (IVideoCastConsumer listener : this) {
            try {
                listener.onApplicationStatusChanged(appStatus);
            } catch (Exception e) {
                Log.wtf(TAG, "onApplicationStatusChanged(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onVolumeChanged(double value, boolean isMute) {
        for (IVideoCastConsumer listener : this) {
            try {
                // Volume level and mute flag are passed on as a pair; the level is not checked or
                // clamped here.
                listener.onVolumeChanged(value, isMute);
            } catch (Exception e) {
                Log.wtf(TAG, "onVolumeChanged(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
        for (IVideoCastConsumer listener : this) {
            try {
                listener.onApplicationDisconnected(errorCode);
            } catch (Exception e) {
                Log.wtf(TAG, "onApplicationDisconnected(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        for (IVideoCastConsumer listener : this) {
            try {
                // Carries no payload, so consumers must read the updated metadata from elsewhere.
                listener.onRemoteMediaPlayerMetadataUpdated();
            } catch (Exception e) {
                Log.wtf(TAG, "onRemoteMediaPlayerMetadataUpdated(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        for (IVideoCastConsumer listener : this) {
            try {
                // Carries no payload, so consumers must read the updated status from elsewhere.
                listener.onRemoteMediaPlayerStatusUpdated();
            } catch (Exception e) {
                Log.wtf(TAG, "onRemoteMediaPlayerStatusUpdated(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onRemovedNamespace() {
        for (IVideoCastConsumer listener : this) {
            try {
                listener.onRemovedNamespace();
            } catch (Exception e) {
                Log.wtf(TAG, "onRemovedNamespace(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onDataMessageSendFailed(int errorCode) {
        for (IVideoCastConsumer listener : this) {
            try {
                // The same error code is passed to every consumer.
                listener.onDataMessageSendFailed(errorCode);
            } catch (Exception e) {
                Log.wtf(TAG, "onMessageSendFailed(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onDataMessageReceived(String message) {
        for (IVideoCastConsumer listener : this) {
            try {
                // Every consumer receives the same message string, unparsed.
                listener.onDataMessageReceived(message);
            } catch (Exception e) {
                Log.wtf(TAG, "onMessageReceived(): Failed to inform " + listener, e);
            }
        }
    }
}
