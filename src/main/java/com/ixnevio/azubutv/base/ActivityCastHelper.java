/*
 * Manages Cast support for an activity, which must forward its lifecycle calls here. onCreate
 * fetches the cast manager, onStart hands it the activity as context and registers the mini
 * controller, onStop unregisters the controller, and onDestroy unregisters it and clears the
 * context. enableMiniController looks the controller up in the activity layout the first time; if
 * the layout lacks it, the field stays null and attach and detach do nothing.
 */
package com.ixnevio.azubutv.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.widgets.MiniController;
import com.ixnevio.azubutv.utils.Log;

public class ActivityCastHelper {
    private final Activity activity;
    private final String TAG;
    private MiniController miniController;
    private VideoCastManager castManager;

    public ActivityCastHelper(Activity activity, String TAG) {
        this.activity = activity;
        this.TAG = TAG;
    }

    /**
     * Must run before onStart, onDestroy or any attach or detach with a controller present,
     * because those all dereference castManager.
     */
    public void onCreate() {
        castManager = ApplicationTv.getInstance().getCastManager(activity);
    }

    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean result = CastUtils.dispatchKeyEvent(event);
        return result;
    }

    public void onStart() {
        castManager.setContext(activity);
        attachMiniController();
    }

    public void onStop() {
        detachMiniController();
    }

    public void onDestroy() {
        detachMiniController();
        castManager.clearContext(activity);
    }

    public VideoCastManager getCastManager() {
        return castManager;
    }

    public void enableMiniController() {
        if (miniController == null) {
            miniController = (MiniController) activity.findViewById(R.id.miniController);
            if (miniController != null) {
                Log.d(TAG, "Enabling Cast MiniController");
            } else {
                Log.d(TAG, "Can't enable Cast MiniController - not found in layout");
            }
        }
        attachMiniController();
    }

    /**
     * Detaches before hiding and dropping the reference, so the cast manager no longer holds this
     * controller; a later enableMiniController looks it up afresh.
     */
    public void disableMiniController() {
        detachMiniController();
        if (miniController != null) {
            miniController.setVisibility(View.GONE);
            miniController = null;
            Log.d(TAG, "Cast MiniController disabled");
        }

    }

    private void attachMiniController() {
        if (miniController != null) {
            castManager.addMiniController(miniController);
        }
    }

    public void detachMiniController() {
        if (miniController != null) {
            castManager.removeMiniController(miniController);
        }
    }
}
