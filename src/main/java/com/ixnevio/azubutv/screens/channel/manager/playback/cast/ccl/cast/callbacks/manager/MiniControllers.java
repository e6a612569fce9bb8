/*
 * Groups registered mini controllers behind the single mini-controller interface. Only icon and
 * visibility updates are forwarded to each member; the listener setter, title, subtitle, playback
 * status and stream type methods are deprecated no-ops. Unlike the consumer lists, these loops do
 * not catch exceptions, so a failure in one controller stops the loop and reaches the caller.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.manager;

import com.ixnevio.azubutv.accessory.Listeners;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.widgets.IMiniController;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.widgets.MiniController;
import com.ixnevio.azubutv.utils.Log;

public class MiniControllers extends Listeners<IMiniController> implements IMiniController {

    private final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    /**
     * Ignored: the listener is neither stored nor passed to any member controller.
     */
    @Override
    @Deprecated
    public void setOnMiniControllerChangedListener(MiniController.OnMiniControllerChangedListener listener) {

    }

    @Override
    public void setIcon(String uri) {
        // Each member receives the same uri string, in the iteration order of the Listeners base
        // class.
        for(IMiniController miniController :this) {
            miniController.setIcon(uri);
        }
    }

    @Override
    @Deprecated
    public void setTitle(String title) {
    }

    @Override
    @Deprecated
    public void setSubTitle(String subTitle) {
    }

    @Override
    @Deprecated
    public void setPlaybackStatus(int state, int idleReason) {
    }

    @Override
    public void setVisibility(boolean isVisible) {
        // The log line is written even when no controllers are registered.
        Log.d(TAG, "updateMiniControllersVisibility() reached. Visible: " + isVisible);
        for(IMiniController miniController :this) {
            miniController.setVisibility(isVisible);
        }
    }

    @Override
    @Deprecated
    public boolean isVisible() {
        // Always reports not visible, whatever the member controllers' state.
        return false;
    }

    @Override
    @Deprecated
    public void setStreamType(int streamType) {

    }

}
