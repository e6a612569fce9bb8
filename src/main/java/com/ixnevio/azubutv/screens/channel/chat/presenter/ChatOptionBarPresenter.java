/*
 * Shows or hides the chat option bar based on the compact-mode preference and on whether the
 * player overlay bars or the expandable UI are visible. init applies the starting state without
 * animation, and the four visibility events run the check again.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatOptionBarView;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiInvisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiVisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.visibility.ExpandableUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerOverlayBarsVisibilityManager;

public class ChatOptionBarPresenter {

    private final ChatOptionBarView chatOptionBarView;

    private final ExpandableUiVisibilityManager expandableUiVisibilityManager;

    private PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager;

    public ChatOptionBarPresenter(
            final ChatOptionBarView chatOptionBarView,
            final ExpandableUiVisibilityManager expandableUiVisibilityManager,
            final PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager
    ) {
        this.chatOptionBarView = chatOptionBarView;
        this.expandableUiVisibilityManager = expandableUiVisibilityManager;
        this.playerOverlayBarsVisibilityManager = playerOverlayBarsVisibilityManager;
    }

    public void init() {
        resetView();
    }

    public void onEvent(final ExpandableUiVisibleEvent event) {
        resetVisibility(event.animate);
    }

    public void onEvent(final ExpandableUiInvisibleEvent event) {
        resetVisibility(event.animate);
    }

    /**
     * Overlay bar events always animate, while expandable-UI events pass on their own animate
     * flag.
     */
    public void onEvent(final PlayerOverlayBarsDoShowEvent event) {
        resetVisibility(true);
    }

    public void onEvent(final PlayerOverlayBarsDoHideEvent event) {
        resetVisibility(true);
    }

    /**
     * Acts only in compact mode. The bar hides when neither the overlay bars nor the expandable UI
     * is visible, and shows if either one is. Outside compact mode the state set by resetView is
     * left alone.
     */
    private void resetVisibility(final boolean animate) {
        if (Container.getInstance().getPrefManager().isCompactMode()) {
            if (!playerOverlayBarsVisibilityManager.isShowing() && !expandableUiVisibilityManager.isVisible()) {
                chatOptionBarView.hide(animate);
            } else {
                chatOptionBarView.show(animate);
            }
        }
    }

    /**
     * Starting state, without animation: hidden in compact mode and shown in every other case.
     */
    public void resetView() {
        if (Container.getInstance().getPrefManager().isCompactMode()) {
            chatOptionBarView.hide(false);
        } else {
            chatOptionBarView.show(false);
        }
    }
}
