/*
 * Decides whether the compact player mode is on and announces each change on the bus. The mode is
 * on only when it has been requested and the TheatreModeManager reports no theatre mode. Request
 * events change the requested flag, and every handler ends in reset, which recomputes the mode and
 * posts an enabled or disabled event only when it differs from the last value.
 */
package com.ixnevio.azubutv.screens.channel.manager.visibility;

import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeDisabledEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeEnabledEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.request.CompactPlayerRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.request.CompactPlayerRequestEnableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.request.CompactPlayerRequestToggleEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.VideoSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackStateManager;

import de.greenrobot.event.EventBus;

public class CompactPlayerModeManager {

    private final EventBus eventBus;
    private final TheatreModeManager theatreModeManager;
    /**
     * The requested state, kept even while theatre mode holds the mode off, so it takes effect on
     * a later reset.
     */
    private boolean requested;
    private boolean enabled;

    /**
     * Must be set before any VideoSelectedByUserEvent arrives, since that handler reads its mode.
     */
    private PlaybackStateManager playbackStateManager;

    public CompactPlayerModeManager(EventBus eventBus, TheatreModeManager theatreModeManager) {
        this.eventBus = eventBus;
        this.theatreModeManager = theatreModeManager;

        // requested starts false, so this leaves enabled false and posts nothing.
        reset(false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPlaybackStateManager(PlaybackStateManager playbackStateManager) {
        this.playbackStateManager = playbackStateManager;
    }

    public PlaybackStateManager getPlaybackStateManager() {
        return playbackStateManager;
    }

    private void reset(boolean animate) {
        boolean enabledOld = enabled;
        boolean enabledNew = calcCompactPlayerMode();
        if (enabledOld != enabledNew) {
            enabled = enabledNew;
            eventBus.post(enabledNew ? new CompactPlayerModeEnabledEvent(animate) : new CompactPlayerModeDisabledEvent(animate));
        }
    }

    private boolean calcCompactPlayerMode() {
        return requested && !theatreModeManager.isTheatreMode();
    }

    // =========================
    // handlers of public events
    // =========================

    @SuppressWarnings("UnusedParameters")
    public void onEvent(CompactPlayerRequestEnableEvent event) {
        requested = true;
        reset(true);
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(CompactPlayerRequestDisableEvent event) {
        requested = false;
        reset(event.animate);
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(CompactPlayerRequestToggleEvent event) {
        requested = !requested;
        reset(true);
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(ViewModeChangedEvent event) {
        // Theatre mode may have changed; recompute without animation and keep the request as it
        // is.
        reset(false);
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(VideoSelectedByUserEvent event) {
        // Selecting a video drops the compact mode request unless playback is in CAST mode.
        if (playbackStateManager.getMode() != PlaybackMode.CAST) {
            requested = false;
            reset(true);
        }
    }
}
