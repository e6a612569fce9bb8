/*
 * Tracks whether the screen is in landscape and posts a landscape or portrait event on the given
 * EventBus only when the orientation actually flips. The starting value comes from the activity's
 * configuration at construction; later values come only from configuration-change events.
 */
package com.ixnevio.azubutv.screens.channel.manager.orientation.screen;

import android.app.Activity;
import android.content.res.Configuration;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.orientation.ScreenOrientationChangedEvent;
import com.ixnevio.azubutv.base.events.orientation.ScreenOrientationChangedLandscapeEvent;
import com.ixnevio.azubutv.base.events.orientation.ScreenOrientationChangedPortraitEvent;

import de.greenrobot.event.EventBus;

public class ScreenOrientationManager {
    private final EventBus eventBus;

    private boolean landscape;

    private final Activity activity;

    public ScreenOrientationManager(Activity activity, EventBus eventBus) {
        this.eventBus = eventBus;
        this.activity = activity;
        this.landscape = checkForLandscapeOrientation();
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        // Orientations other than landscape or portrait leave the state alone, and repeated events
        // with an unchanged orientation post nothing.
        if (event.newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!landscape) {
                landscape = true;
                notifyListeners(new ScreenOrientationChangedLandscapeEvent());
            }
        } else if (event.newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (landscape) {
                landscape = false;
                notifyListeners(new ScreenOrientationChangedPortraitEvent());
            }
        }
    }

    /**
     * Returns the cached flag rather than reading the configuration again.
     */
    public boolean isLandscape() {
        return landscape;
    }

    private boolean checkForLandscapeOrientation() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void notifyListeners(ScreenOrientationChangedEvent event) {
        eventBus.post(event);
    }
}
