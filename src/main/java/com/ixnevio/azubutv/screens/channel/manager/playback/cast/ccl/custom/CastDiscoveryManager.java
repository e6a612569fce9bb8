/*
 * Keeps a MediaRouter discovery callback registered for the cast route selector, and reports route
 * availability to the cast manager only when that availability changes. startDiscovery registers a
 * passive-discovery callback and schedules a loop on the main-thread handler. While the UI is
 * visible, that loop removes the callback every ten seconds and re-adds it 100 ms later. Reports
 * arriving through onCastAvailabilityChanged stop the loop when a route is present and restart it
 * at once when none is. startAggressiveDiscovery swaps in an active-scan callback and cancels the
 * loop, and stopDiscovery tears everything down.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.UiVisibilityNotifier;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.BaseCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.CastMediaRouterCallback;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;

public class CastDiscoveryManager {

    public static final String TAG = LogUtils.makeLogTag(CastDiscoveryManager.class);
    /**
     * Milliseconds between rediscovery cycles, as Handler.postDelayed takes them.
     */
    private static final int REDISCOVERY_DELAY = 10000;

    /**
     * Bound to the main looper, so both tasks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable readdDiscoveryTask = new Runnable() {
        @Override
        public void run() {
            if (uiVisibilityNotifier.isUiVisible()) {
                addDiscoveryCallback();
            }
        }
    };
    /**
     * Stops rescheduling itself once the UI is hidden; only startDiscovery or a report of no route
     * starts it again.
     */
    private Runnable rediscoveryTask = new Runnable() {
        @Override
        public void run() {
            if (uiVisibilityNotifier.isUiVisible()) {
                // Remove discovery callback to make existing route unavailable
                removeDiscoveryCallback();

                // Post the addDiscoveryCallback to make sure we have removed it before and it has taken effect
                handler.postDelayed(readdDiscoveryTask, 100);

                // Repost this runnable itself
                handler.postDelayed(this, REDISCOVERY_DELAY);
            }
        }
    };

    private final MediaRouter mediaRouter;
    private final MediaRouteSelector mediaRouteSelector;
    private final BaseCastManager castManager;
    private CastMediaRouterCallback mediaRouterCallback;
    private boolean castPresent;
    private final UiVisibilityNotifier uiVisibilityNotifier;

    /**
     * The router comes from the shared Container context, and no callback is registered until a
     * start method is called.
     */
    public CastDiscoveryManager(MediaRouteSelector mediaRouteSelector, BaseCastManager castManager) {
        this.mediaRouter = MediaRouter.getInstance(Container.getInstance().getContext());
        this.mediaRouteSelector = mediaRouteSelector;
        this.castManager = castManager;

        this.uiVisibilityNotifier = Container.getInstance().getUiVisibilityNotifier();
    }

    public void startDiscovery() {
        addDiscoveryCallback();
        startRediscoveryDelayed();
    }

    public void stopDiscovery() {
        removeDiscoveryCallback();
        stopRediscovery();
        handler.removeCallbacks(readdDiscoveryTask);
        // Forces availability to false, which notifies the cast manager only if availability was
        // true.
        setCastAvailability(false);
    }

    /**
     * Uses the active-scan flag and leaves the periodic loop cancelled until reconnectionStop or
     * startDiscovery runs.
     */
    public void startAggressiveDiscovery() {
        stopRediscovery();
        handler.removeCallbacks(readdDiscoveryTask);
        removeDiscoveryCallback();
        mediaRouter.addCallback(mediaRouteSelector, createMediaRouterCallback(), MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        setCastAvailability(mediaRouterCallback.isRouteAvailable(mediaRouter));
    }

    public void reconnectionStart() {
        startAggressiveDiscovery();
    }

    public void reconnectionStop() {
        // Returns to periodic discovery if the UI is visible, and otherwise shuts discovery down.
        if (uiVisibilityNotifier.isUiVisible()) {
            startDiscovery();
        }
        else {
            stopDiscovery();
        }
    }

    private void addDiscoveryCallback() {
        // Removing first keeps at most one callback registered and keeps the field pointing to it.
        removeDiscoveryCallback();
        mediaRouter.addCallback(mediaRouteSelector, createMediaRouterCallback(), MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        // Reads the current routes right away instead of waiting for a router event.
        setCastAvailability(mediaRouterCallback.isRouteAvailable(mediaRouter));
    }

    private void removeDiscoveryCallback() {
        if (mediaRouterCallback != null) {
            mediaRouter.removeCallback(mediaRouterCallback);
            mediaRouterCallback = null;
        }
    }

    private CastMediaRouterCallback createMediaRouterCallback() {
        // Stores the new callback in the field so that removeDiscoveryCallback can unregister it
        // later.
        mediaRouterCallback = new CastMediaRouterCallback(this, castManager, Container.getInstance().getContext());
        return mediaRouterCallback;
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return mediaRouteSelector;
    }

    public void onCastAvailabilityChanged(boolean castPresent) {
        // Rescheduling runs before the availability update; with no route, the rediscovery task
        // runs immediately on the calling thread.
        checkRediscovery(castPresent);
        setCastAvailability(castPresent);
    }

    private void setCastAvailability(boolean castPresent) {
        // castPresent starts false, so an initial false report sends nothing to the cast manager.
        if (this.castPresent != castPresent) {
            this.castPresent = castPresent;
            castManager.onCastAvailabilityChanged(castPresent);
        }
    }

    private void checkRediscovery(boolean castPresent) {
        if (castPresent) {
            stopRediscovery();
        } else {
            startRediscoveryNow();
        }
    }

    private void startRediscoveryNow() {
        stopRediscovery();
        rediscoveryTask.run();
    }

    private void startRediscoveryDelayed() {
        stopRediscovery();
        handler.postDelayed(rediscoveryTask, REDISCOVERY_DELAY);
    }

    private void stopRediscovery() {
        handler.removeCallbacks(rediscoveryTask);
    }
}
