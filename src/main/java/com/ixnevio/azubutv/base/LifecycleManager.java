package com.ixnevio.azubutv.base;

import android.content.res.Configuration;
import android.os.Bundle;

import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.artifical.ActivityInvisibleEvent;
import com.ixnevio.azubutv.base.events.artifical.ActivityVisibleEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnPauseEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnSaveInstanceStateEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnWindowFocusChangedEvent;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

/**
 * Turns the lifecycle callbacks of an activity or fragment into events on its bus, so components
 * follow the lifecycle by subscribing instead of being called one by one.
 * <p>
 * Resume and pause are followed by ActivityVisibleEvent and ActivityInvisibleEvent when the
 * visibility really changes. A back press is posted as OnBackPressedEvent; subscribers that handle
 * it cancel its delivery, and if nobody does, the fallback passed to onBackPressed runs.
 */
public class LifecycleManager {

    private final EventBus eventBus;
    /**
     * Tag for tracing the posted events; null disables the tracing.
     */
    private final String tag;

    private boolean visible;

    private Runnable pendingBackFallback;
    private boolean backCatcherRegistered;

    /**
     * Registered with the lowest priority, so it only sees back presses nobody cancelled.
     */
    private final Object backPressCatcher = new BackPressCatcher();

    // A public class, so the bus may call its method.
    public class BackPressCatcher {
        @SuppressWarnings("unused")
        public void onEvent(OnBackPressedEvent event) {
            Runnable fallback = pendingBackFallback;
            pendingBackFallback = null;
            if (fallback != null) {
                trace("back press not consumed, running fallback");
                fallback.run();
            }
        }
    }

    public LifecycleManager(EventBus eventBus, String tag) {
        this.eventBus = eventBus;
        this.tag = tag;
    }

    public void onStart() {
        post(new OnStartEvent());
    }

    public void onStop() {
        post(new OnStopEvent());
    }

    public void onResume() {
        post(new OnResumeEvent());
        if (!visible) {
            visible = true;
            post(new ActivityVisibleEvent());
        }
    }

    public void onPause() {
        post(new OnPauseEvent());
        if (visible) {
            visible = false;
            post(new ActivityInvisibleEvent());
        }
    }

    public void onDestroy() {
        post(new OnDestroyEvent());
        if (backCatcherRegistered) {
            eventBus.unregister(backPressCatcher);
            backCatcherRegistered = false;
        }
        pendingBackFallback = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        post(new OnSaveInstanceStateEvent(outState));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        post(new OnConfigurationChangedEvent(newConfig));
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        post(new OnWindowFocusChangedEvent(hasFocus));
    }

    /**
     * Posts OnBackPressedEvent; runs fallback when no subscriber cancelled its delivery.
     */
    public void onBackPressed(Runnable fallback) {
        if (!backCatcherRegistered) {
            eventBus.register(backPressCatcher, OnBackPressedEvent.Priority.IXNEVIO_ACTIVITY);
            backCatcherRegistered = true;
        }
        pendingBackFallback = fallback;
        try {
            post(new OnBackPressedEvent());
        } finally {
            pendingBackFallback = null;
        }
    }

    private void post(Object event) {
        if (tag != null) {
            Log.event(tag, event);
        }
        eventBus.post(event);
    }

    private void trace(String message) {
        if (tag != null) {
            Log.d(tag, message);
        }
    }
}
