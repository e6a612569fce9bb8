/*
 * Decides what the progress view shows from three pieces of state that events update: a count of
 * show requests, a buffering flag and a disabled flag. Each event updates its own piece and then
 * calls resetState. resetState applies a fixed priority: disabled hides the view, otherwise
 * buffering shows the buffering indicator, otherwise a positive request count shows progress, and
 * otherwise the view is hidden.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStartEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStopEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestEnableEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.view.playerarea.ProgressView;
import com.ixnevio.azubutv.utils.Log;

public class ProgressBarPresenter {

    public static final String TAG = ProgressBarPresenter.class.getSimpleName();
    private final ProgressView view;

    /**
     * Count of show requests; resetState only checks whether it is above zero.
     */
    private int requests;
    private boolean buffering;
    private boolean disabled;

    /**
     * The fields start at 0 and false, so the constructor hides the view.
     */
    public ProgressBarPresenter(ProgressView view) {
        this.view = view;
        resetState();
    }

    public void onEvent(ProgressBarRequestShowEvent e) {
        requests++;
        resetState();
    }

    public void onEvent(ProgressBarRequestHideEvent e) {
        requests--;
        // Any hide request clears the whole count; for example, two shows followed by one hide
        // leave requests at 0, and the view is hidden unless buffering is true.
        requests = 0;
        if (requests < 0) {
            requests = 0;
            Log.w(TAG, "Progress show/hide requests mismatch");
        }
        resetState();
    }

    public void onEvent(BufferingStartEvent e) {
        buffering = true;
        resetState();
    }

    public void onEvent(BufferingStopEvent e) {
        buffering = false;
        resetState();
    }

    /**
     * Example: disabled false, buffering true and requests 2 give showBuffering, because buffering
     * is checked before the request count.
     */
    private void resetState() {
        if (disabled) {
            view.hide();
        } else if (buffering) {
            view.showBuffering();
        } else if (requests > 0) {
            view.showProgress();
        } else {
            view.hide();
        }
    }

    public void onEvent(ProgressBarRequestDisableEvent e) {
        disabled = true;
        resetState();
    }

    public void onEvent(ProgressBarRequestEnableEvent e) {
        disabled = false;
        resetState();
    }
}
