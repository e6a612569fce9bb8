/*
 * Derives whether the expandable UI is visible: only outside theatre mode and while the global
 * bars are showing. View-mode changes recompute availability, and bar visibility changes recompute
 * visibility, posting ExpandableUiVisibleEvent or ExpandableUiInvisibleEvent.
 */
package com.ixnevio.azubutv.screens.channel.manager.visibility;

import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiInvisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiVisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoVisibilityChangeEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;

import de.greenrobot.event.EventBus;

public class ExpandableUiVisibilityManager {

    private final EventBus eventBus;
    private final BarsShowManager barsShowManager;
    private final TheatreModeManager theatreModeManager;
    private boolean available;
    private boolean visible;

    public ExpandableUiVisibilityManager(EventBus eventBus, BarsShowManager barsShowManager, TheatreModeManager theatreModeManager) {
        this.eventBus = eventBus;
        this.barsShowManager = barsShowManager;
        this.theatreModeManager = theatreModeManager;

        // available starts false, so outside theatre mode this flips it and posts the initial
        // visibility without animation; in theatre mode nothing is posted.
        resetAvailability();
    }

    public boolean isVisible() {
        return visible;
    }

    // =========================
    // handlers of public events
    // =========================

    public void onEvent(ViewModeChangedEvent event) {
        resetAvailability();
    }

    public void onEvent(BarsDoVisibilityChangeEvent event) {
        resetVisibility(event.animate);
    }

    private void resetAvailability() {
        boolean availableOld = available;
        boolean availableNew = calcAvailable();
        if (availableOld != availableNew) {
            available = availableNew;
            resetVisibility(false);
        }
    }

    private boolean calcAvailable() {
        return !theatreModeManager.isTheatreMode();
    }

    private void resetVisibility(boolean animate) {
        boolean visibleOld = visible;
        boolean visibleNew = calcVisible();
        // A non-animated call posts the current state even when it is unchanged; an animated one
        // posts only on a change.
        if (visibleOld != visibleNew || !animate) {
            visible = visibleNew;
            eventBus.post(visible ? new ExpandableUiVisibleEvent(animate) : new ExpandableUiInvisibleEvent(animate));
        }
    }

    private boolean calcVisible() {
        return available && barsShowManager.isShowing();
    }

}
