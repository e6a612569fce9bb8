/*
 * Decides whether the channel screen is in theatre mode, which requires theatre mode to be
 * available and the orientation manager to report landscape. Availability and mode are recomputed
 * when playback or loading state changes, and the mode alone is recomputed on orientation change.
 * Availability and view-mode events are posted only when a value actually flips. toggleMode never
 * sets the mode directly: it toggles and locks the orientation, and theatreMode changes only when
 * a later orientation event runs resetMode.
 */
package com.ixnevio.azubutv.screens.channel.manager.orientation.layout;

import com.ixnevio.azubutv.base.events.orientation.ScreenOrientationChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlaybackOrLoadingStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.TheatreModeAvailabilityChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedNormalEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedTheatreEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationLocker;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationManager;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerExtendedStateDetector;

import de.greenrobot.event.EventBus;

public class TheatreModeManager {

    public static final String TAG = TheatreModeManager.class.getSimpleName();
    private final ScreenOrientationManager orientationManager;
    private final ScreenOrientationLocker screenOrientationLocker;
    private final PlayerExtendedStateDetector playerExtendedStateDetector;
    private final EventBus eventBus;

    /**
     * Both flags start false. The constructor's reset therefore posts an availability event, plus
     * a theatre event when already in landscape.
     */
    private boolean theatreModeAvailable;
    private boolean theatreMode;

    public TheatreModeManager(ScreenOrientationManager orientationManager, ScreenOrientationLocker screenOrientationLocker,
                          PlayerExtendedStateDetector playerExtendedStateDetector, EventBus eventBus) {
        this.orientationManager = orientationManager;
        this.screenOrientationLocker = screenOrientationLocker;
        this.playerExtendedStateDetector = playerExtendedStateDetector;
        this.eventBus = eventBus;
        reset();
    }

    /**
     * Orientation affects only the mode, not availability.
     */
    public void onEvent(ScreenOrientationChangedEvent event) {
        resetMode();
    }

    public void onEvent(PlaybackOrLoadingStateChangedEvent event) {
        reset();
    }

    public boolean isTheatreMode() {
        return theatreMode;
    }

    public boolean isTheatreModeAvailable() {
        return theatreModeAvailable;
    }

    /**
     * Availability must be recomputed first, because calcTheatreMode reads it.
     */
    private void reset() {
        resetAvailability();
        resetMode();
    }

    // theatre mode:

    private void resetMode() {
        boolean theatreModeOld = theatreMode;
        boolean theatreModeNew = calcTheatreMode();
        // Nothing is posted when the value is unchanged, so repeated events with the same
        // orientation are silent.
        if (theatreModeOld != theatreModeNew) {
            theatreMode = theatreModeNew;
            if (theatreMode) {
                eventBus.post(new ViewModeChangedTheatreEvent());
            } else {
                eventBus.post(new ViewModeChangedNormalEvent());
            }
        }
    }

    private boolean calcTheatreMode() {
        return isTheatreModeAvailable() && orientationManager.isLandscape();
    }

    // theatre mode possibility:

    private void resetAvailability() {
        boolean availabilityOld = theatreModeAvailable;
        boolean availabilityNew = calcAvailability();
        if (availabilityOld != availabilityNew) {
            theatreModeAvailable = availabilityNew;
            eventBus.post(new TheatreModeAvailabilityChangedEvent());
        }
    }

    /**
     * Because this is constant, availability becomes true during construction and stays true.
     */
    private boolean calcAvailability() {
        return true;
    }

    // toggle theatre mode:

    public void toggleMode() {
        // Toggling proceeds when already in theatre mode or when theatre mode is available.
        // Otherwise the call does nothing.
        boolean possible = isTheatreMode();
        if (isTheatreModeAvailable()) {
            possible = true;
        }
        if (possible) {
            screenOrientationLocker.toggleOrientationAndLock();
        }
    }


}
