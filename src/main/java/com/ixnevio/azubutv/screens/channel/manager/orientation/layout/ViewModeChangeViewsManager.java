/*
 * Applies the current theatre or normal mode to up to three view placement switchers, for the
 * action bar, bottom content and player options bar. The mode is re-read from TheatreModeManager
 * whenever a ViewModeChangedEvent is handled and whenever a switcher is attached. A switcher
 * attached after a mode change therefore still gets the right placement. Switchers not yet set are
 * skipped.
 */
package com.ixnevio.azubutv.screens.channel.manager.orientation.layout;

import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.view.ViewPlacementSwitcher;

public class ViewModeChangeViewsManager {

    private final TheatreModeManager theatreModeManager;

    private ViewPlacementSwitcher actionBarPlacementSwitcher;
    private ViewPlacementSwitcher bottomContentViewPlacementSwitcher;
    private ViewPlacementSwitcher playerOptionsBarPlacementSwitcher;

    public ViewModeChangeViewsManager(TheatreModeManager theatreModeManager) {
        this.theatreModeManager = theatreModeManager;
    }

    /**
     * The event's contents are ignored, and the mode is read fresh from theatreModeManager.
     */
    public void onEvent(ViewModeChangedEvent event) {
        reset();
    }

    // placement switchers:

    public void setBottomContentViewPlacementSwitcher(ViewPlacementSwitcher bottomContentViewPlacementSwitcher) {
        // Applying the mode on attach gives the new switcher the current placement without waiting
        // for an event. Already attached switchers are set again as well.
        this.bottomContentViewPlacementSwitcher = bottomContentViewPlacementSwitcher;
        reset();
    }

    public void setPlayerOptionsBarPlacementSwitcher(ViewPlacementSwitcher playerOptionsBarPlacementSwitcher) {
        this.playerOptionsBarPlacementSwitcher = playerOptionsBarPlacementSwitcher;
        reset();
    }

    public void setActionBarPlacementSwitcher(ViewPlacementSwitcher actionBarPlacementSwitcher) {
        this.actionBarPlacementSwitcher = actionBarPlacementSwitcher;
        reset();
    }

    // apply the current view mode to all attached switchers:

    private void reset() {
        // Every call sets all attached switchers, including those already in that mode.
        if (theatreModeManager.isTheatreMode()) {
            setTheatre();
        } else {
            setNormal();
        }
    }

    private void setNormal() {
        if (bottomContentViewPlacementSwitcher != null) {
            bottomContentViewPlacementSwitcher.setNormal();
        }
        if (playerOptionsBarPlacementSwitcher != null) {
            playerOptionsBarPlacementSwitcher.setNormal();
        }
        if (actionBarPlacementSwitcher != null) {
            actionBarPlacementSwitcher.setNormal();
        }
    }

    private void setTheatre() {
        if (bottomContentViewPlacementSwitcher != null) {
            bottomContentViewPlacementSwitcher.setTheatre();
        }
        if (playerOptionsBarPlacementSwitcher != null) {
            playerOptionsBarPlacementSwitcher.setTheatre();
        }
        if (actionBarPlacementSwitcher != null) {
            actionBarPlacementSwitcher.setTheatre();
        }
    }

}
