/*
 * Tracks whether any activity of the app is started and turns that count into visible and
 * invisible transitions. Each transition is posted as an event on the notifier's own event bus and
 * then passed as a boolean to the registered listeners. Becoming visible is reported at once on
 * the first start. Becoming invisible is checked in a later main-looper message, so a start that
 * arrives before that check keeps the UI visible with no extra pair of events.
 */
package com.ixnevio.azubutv.global;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.events.uivisibility.UiInvisibleEvent;
import com.ixnevio.azubutv.comm.backend.events.uivisibility.UiVisibilityEvent;
import com.ixnevio.azubutv.comm.backend.events.uivisibility.UiVisibleEvent;
import com.ixnevio.azubutv.screens.channel.audio_only.UiVisibilityChangeListener;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UiVisibilityNotifier implements EventEmitter {
    public static final String TAG = UiVisibilityNotifier.class.getSimpleName();
    private final EventBus eventBus = EventBusCreator.createDefault();
    private boolean visible;
    /**
     * Started minus stopped activities. A negative value is reset to 0 by isHaveStartedActivities.
     */
    private int activitiesStarted;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<UiVisibilityChangeListener> uiVisibilityChangeListeners;

    public boolean isUiVisible() {
        return visible;
    }

    public boolean isUiActive() {
        return activitiesStarted > 0;
    }

    public void infoActivityStarted(Activity currentActivity) {
        activitiesStarted++;
        if (!visible && isHaveStartedActivities()) {
            visible = true;
            notifyListeners(new UiVisibleEvent());
        }
    }

    public void infoActivityStopped(Activity currentActivity) {
        activitiesStarted--;
        if (!isHaveStartedActivities()) {
            postCheckForInvisible();
        }
    }

    private boolean isHaveStartedActivities() {
        boolean res = false;
        if (activitiesStarted > 0) {
            res = true;
        } else if (activitiesStarted != 0) {
            // Unbalanced stops are logged with a cooldown of 60 * 60 * 1000 = 3,600,000 ms, one
            // hour, and the count is clamped back to 0.
            Log.wtfWithCooldown("ActivityWeirdLifecycleStartStop", 60 * 60 * 1000L, new IllegalStateException());
            activitiesStarted = 0;
        }
        return res;
    }

    private void postCheckForInvisible() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Rechecked when the message runs. Example: a stop takes the count from 1 to 0, a
                // start raises it back to 1 before this runs, and no invisible event is sent.
                if (visible && !isHaveStartedActivities()) {
                    visible = false;
                    notifyListeners(new UiInvisibleEvent());
                }
            }
        });
    }

    /**
     * Bus subscribers get the event before the direct listeners, and both see the visible flag
     * already updated.
     */
    private void notifyListeners(UiVisibilityEvent event) {
        Log.d(TAG, event.getClass().getSimpleName());
        eventBus.post(event);

        if (uiVisibilityChangeListeners != null) {
            for (UiVisibilityChangeListener listener : uiVisibilityChangeListeners) {
                listener.onVisibilityChange(visible);
            }
        }
    }

    public void addVisibilityListeners(UiVisibilityChangeListener changeListener) {
        if (uiVisibilityChangeListeners == null) {
            uiVisibilityChangeListeners = new ArrayList<>();
        }

        // Duplicates are allowed, so a listener added twice is called twice per change.
        uiVisibilityChangeListeners.add(changeListener);
    }

    public void removeVisibilityListener(UiVisibilityChangeListener changeListener) {
        if (!Tools.isNullOrEmpty(uiVisibilityChangeListeners)) {
            if (uiVisibilityChangeListeners.contains(changeListener)) {
                // Removes only one occurrence of the listener.
                uiVisibilityChangeListeners.remove(changeListener);
            }
        }
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }
}
