/*
 * Keeps the sidebar action in the action bar only while the theatre mode manager reports theatre
 * mode, checking at construction and again on every ViewModeChangedEvent.
 */
package com.ixnevio.azubutv.screens.channel.chat;

import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.widgets.actionbar.ActionItem;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;

public class SidebarActionItemController {
    private ActionItem sidebarActionItem;
    private TheatreModeManager theatreModeManager;
    private IxnevioActionBar actionBar;

    public SidebarActionItemController(ActionItem sidebarActionItem, TheatreModeManager theatreModeManager, IxnevioActionBar actionBar) {
        this.sidebarActionItem = sidebarActionItem;
        this.theatreModeManager = theatreModeManager;
        this.actionBar = actionBar;

        reset();
    }

    public void onEvent(ViewModeChangedEvent event) {
        reset();
    }

    /**
     * Reads the current mode each time instead of toggling, so the action bar follows the mode
     * whatever order events arrive in.
     */
    private void reset() {
        if (theatreModeManager.isTheatreMode()) {
            actionBar.addAction(sidebarActionItem);
        } else {
            actionBar.removeAction(sidebarActionItem);
        }
    }
}
