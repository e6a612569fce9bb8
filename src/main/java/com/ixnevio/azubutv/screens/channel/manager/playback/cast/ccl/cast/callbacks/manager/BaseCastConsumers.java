/*
 * Fans each base cast callback out to every consumer registered in the list, so the list can
 * itself be registered wherever a single consumer is expected. Iteration comes from the Listeners
 * base class, and consumers are called in its iteration order. Each call is wrapped so that an
 * exception from one consumer is logged and the remaining consumers are still notified. The
 * connection-failure callback is the only one that returns a value: it reports true if any
 * consumer asked for an error dialog, and an empty list yields false.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.manager;

import android.support.v7.media.MediaRouter;

import com.ixnevio.azubutv.accessory.Listeners;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.IBaseCastConsumer;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.common.ConnectionResult;

/**
 * The type parameter lets subclasses hold consumers of a richer interface while reusing these base
 * fan-out methods unchanged.
 */
public class BaseCastConsumers<T extends IBaseCastConsumer> extends Listeners<T> implements IBaseCastConsumer {

    /**
     * Built from the runtime class, so a subclass instance logs under the subclass's simple name
     * even from these inherited methods.
     */
    private final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    @Override
    public void onConnected() {
        // The loop variable uses the base interface type, which every T satisfies through its
        // bound.
        for (IBaseCastConsumer listener : this) {
            try {
                listener.onConnected();
            } catch (Exception e) {
                Log.wtf(TAG, "onConnected: Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        for (IBaseCastConsumer listener : this) {
            try {
                listener.onConnectionSuspended(cause);
            } catch (Exception e) {
                Log.wtf(TAG, "onConnectionSuspended(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onDisconnected() {
        for (IBaseCastConsumer listener : this) {
            try {
                listener.onDisconnected();
            } catch (Exception e) {
                Log.wtf(TAG, "onDisconnected(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onDisconnected(boolean wasConnectivityLoss) {
        for (IBaseCastConsumer listener : this) {
            try {
                listener.onDisconnected(wasConnectivityLoss);
            } catch (Exception e) {
                Log.wtf(TAG, "onDisconnected(boolean): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public boolean onConnectionFailed(ConnectionResult result) {
        // Worked trace with consumers A, B, C and D: A returns false and the loop continues; B
        // throws, which is logged and skipped; C returns true, so the flag is set; D is never
        // called and the result is true.
        boolean showErrorDialog = false;
        for (IBaseCastConsumer listener : this) {
            // once a listener has asked for the error, the remaining listeners are not consulted
            if (!showErrorDialog) {
                try {
                    if (!listener.onConnectionFailed(result)) {
                        showErrorDialog = false;
                        continue;
                    }
                } catch (Exception e) {
                    Log.wtf(TAG, "onConnectionFailed(): Failed to inform " + listener, e);
                    // A consumer that throws counts as not asking for the dialog, rather than
                    // aborting the loop.
                    continue;
                }
            }
            // Reached when the current consumer returns true, and also for every consumer after
            // that, since those are skipped.
            showErrorDialog = true;
        }
        return showErrorDialog;
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
        for (IBaseCastConsumer listener : this) {
            try {
                listener.onCastDeviceDetected(info);
            } catch (Exception e) {
                Log.wtf(TAG, "onCastDeviceDetected(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {
        for (IBaseCastConsumer listener : this) {
            try {
                listener.onCastAvailabilityChanged(castPresent);
            } catch (Exception e) {
                Log.wtf(TAG, "onCastAvailabilityChanged(): Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onConnectivityRecovered() {
        for (IBaseCastConsumer listener : this) {
            try {
                listener.onConnectivityRecovered();
            } catch (Exception e) {
                Log.wtf(TAG, "onConnectivityRecovered: Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onUiVisibilityChanged(boolean isVisible) {
        for (IBaseCastConsumer listener : this) {
            try {
                listener.onUiVisibilityChanged(isVisible);
            } catch (Exception e) {
                Log.wtf(TAG, "onConnectivityRecovered: Failed to inform " + listener, e);
            }
        }
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
        // The same resource id and status code go to every consumer; one consumer's failure does
        // not stop the others.
        for (IBaseCastConsumer listener : this) {
            try {
                listener.onFailed(resourceId, statusCode);
            } catch (Exception e) {
                Log.wtf(TAG, "onFailed(): Failed to inform " + listener, e);
            }
        }
    }

}
