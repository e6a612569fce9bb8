/*
 * Shows or hides the TabBarView in reaction to expandable-UI and player-overlay bar events. Every
 * event ends in resetVisibility, which shows the bar only when the expandable UI is visible or the
 * overlay bars are showing, and the chat controller is in NORMAL_MODE. setController has to be
 * called before the first event, since that check reads the controller's mode.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import com.ixnevio.azubutv.screens.channel.chat.ChatViewController;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiInvisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiVisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;
import com.ixnevio.azubutv.screens.channel.manager.visibility.ExpandableUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerOverlayBarsVisibilityManager;
import com.ixnevio.azubutv.screens.channel.view.TabBarView;

import de.greenrobot.event.EventBus;

public class TabBarPresenter {
    private final EventBus eventBus;
    private final ExpandableUiVisibilityManager expandableUiVisibilityManager;
    private PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager;
    private final TabBarView view;
    private ChatViewController controller;

    public TabBarPresenter(final TabBarView view,
                           final EventBus eventBus,
                           final ExpandableUiVisibilityManager expandableUiVisibilityManager,
                           final PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager) {
        this.eventBus = eventBus;
        this.view = view;
        this.expandableUiVisibilityManager = expandableUiVisibilityManager;
        this.playerOverlayBarsVisibilityManager = playerOverlayBarsVisibilityManager;
    }

    public void enableTab(Tab chat) {
    }

    public void disableTab(Tab chat) {
    }

    public void onEvent(final ExpandableUiVisibleEvent event) {
        resetVisibility(event.animate);
    }

    public void onEvent(final ExpandableUiInvisibleEvent event) {
        resetVisibility(event.animate);
    }

    public void onEvent(final PlayerOverlayBarsDoShowEvent event) {
        // Overlay bar commands always animate, whereas the expandable UI events pass along their
        // own animate flag.
        resetVisibility(true);
    }

    public void onEvent(final PlayerOverlayBarsDoHideEvent event) {
        resetVisibility(true);
    }

    private void resetVisibility(boolean animate) {
        // Both operands are evaluated. The bar shows only when at least one manager reports
        // visible and the chat is in NORMAL_MODE, so overlays showing while the chat is in another
        // mode still hide it.
        if ((expandableUiVisibilityManager.isVisible() || playerOverlayBarsVisibilityManager.isShowing()) & controller.getMode() == ChatViewController.ChatViewMode.NORMAL_MODE) {
            view.show(animate);
        } else {
            view.hide(animate);
        }
    }

    public void setTabSelected(final Tab newlySelectedTab) {
    }

    public void setController(ChatViewController controller) {
        // A new controller takes effect at the next event; the bar is not re-evaluated here.
        this.controller = controller;
    }
}
