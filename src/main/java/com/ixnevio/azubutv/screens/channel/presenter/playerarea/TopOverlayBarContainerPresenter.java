/*
 * Shows or hides the top overlay bar container to match the visibility manager's current state.
 * The show event and the hide event both run the same isShowing check, so the view follows the
 * manager rather than the event type. The constructor applies the state without animation, and
 * later events animate.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerOverlayBarsVisibilityManager;
import com.ixnevio.azubutv.screens.channel.view.playerarea.TopOverlayBarContainerView;

public class TopOverlayBarContainerPresenter {

    private final TopOverlayBarContainerView view;
    private final PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager;

    public TopOverlayBarContainerPresenter(TopOverlayBarContainerView view,
                                           PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager) {
        this.view = view;
        this.playerOverlayBarsVisibilityManager = playerOverlayBarsVisibilityManager;
        resetVisibility(false);
    }

    public void onEvent(PlayerOverlayBarsDoShowEvent e) {
        resetVisibility(true);
    }

    public void onEvent(PlayerOverlayBarsDoHideEvent e) {
        resetVisibility(true);
    }

    /**
     * The view is told to show or hide on every call, even when it is already in that state.
     */
    private void resetVisibility(boolean animate) {
        if (playerOverlayBarsVisibilityManager.isShowing()) {
            view.show(animate);
        } else {
            view.hide(animate);
        }
    }

}
