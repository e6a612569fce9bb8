/*
 * Shows or hides the sidebar handle from theatre mode, overlay-bar visibility and the draggable
 * player's state, and shifts it when the sidebar opens or closes. Overlay show and hide events
 * repaint with animation, while view-mode, maximize and moving-down events repaint immediately.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarCloseRequestEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarOpenRequestEvent;
import com.ixnevio.azubutv.screens.channel.chat.view.SidebarHandleView;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenMaximized;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMovingDownStartedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerOverlayBarsVisibilityManager;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;

public class SidebarHandleViewPresenter {
    private SidebarHandleView view;
    private TheatreModeManager theatreModeManager;
    private PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager;
    private SideBarViewPresenter sideBarViewPresenter;
    private DraggableView draggableView;

    public SidebarHandleViewPresenter(final SidebarHandleView view,
                               final TheatreModeManager theatreModeManager,
                               final PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager,
                               final SideBarViewPresenter sideBarViewPresenter,
                               final DraggableView draggableView) {
        this.view = view;
        this.theatreModeManager = theatreModeManager;
        this.playerOverlayBarsVisibilityManager = playerOverlayBarsVisibilityManager;
        this.sideBarViewPresenter = sideBarViewPresenter;
        this.draggableView = draggableView;

        // Paints the starting state without animation.
        init();
    }

    private void init() {
        reset(false);
    }

    public void onEvent(PlayerOverlayBarsDoShowEvent ev) {
        reset(true);
    }

    public void onEvent(PlayerOverlayBarsDoHideEvent ev) {
        reset(true);
    }

    public void onEvent(OnMovingDownStartedEvent ev) {
        reset(false);
    }

    public void onEvent(OnChannelScreenMaximized ev) {
        reset(false);
    }

    public void onEvent(ViewModeChangedEvent ev) {
        reset(false);
    }

    /**
     * An open request clears the handle's offset and a close request sets it; neither changes
     * visibility.
     */
    public void onEvent(SidebarOpenRequestEvent ev) {
        view.setOffset(false);
    }

    public void onEvent(SidebarCloseRequestEvent ev) {
        view.setOffset(true);
    }

    /**
     * Outside theatre mode the container is gone and the handle is hidden. In theatre mode the
     * container is visible, but the handle shows only while the overlay bars are showing and the
     * player is MAXIMIZED, so the bars hiding or the player leaving MAXIMIZED hides it.
     */
    private void reset(final boolean animate) {
        if (theatreModeManager.isTheatreMode()) {
            view.setContainerVisibility(View.VISIBLE);

            if (playerOverlayBarsVisibilityManager.isShowing()
                    && draggableView.getCurrentState() == DraggableView.State.MAXIMIZED) {
                view.show(animate);
            } else {
                view.hide(animate);
            }
        } else {
            view.setContainerVisibility(View.GONE);
            view.hide(animate);
        }
    }
}
