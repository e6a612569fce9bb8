/*
 * Shows the normal-mode bottom overlay container only while the player overlay bars are showing
 * and theatre mode is off. It also hosts the playback control when it is placed there. Visibility
 * is set without animation at construction and on view mode changes, and with animation when the
 * overlay bars change.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoVisibilityChangeEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerOverlayBarsVisibilityManager;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerNormalView;

public class BottomOverlayBarContainerNormalPresenter {

    private final BottomOverlayBarContainerNormalView view;
    private final PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager;
    private final TheatreModeManager theatreModeManager;

    public BottomOverlayBarContainerNormalPresenter(BottomOverlayBarContainerNormalView view,
            PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager,
            TheatreModeManager theatreModeManager) {
        this.view = view;
        this.playerOverlayBarsVisibilityManager = playerOverlayBarsVisibilityManager;
        this.theatreModeManager = theatreModeManager;
        resetVisibility(false);
    }

    public void onEvent(PlayerOverlayBarsDoVisibilityChangeEvent event) {
        resetVisibility(true);
    }

    public void onEvent(ViewModeChangedEvent event) {
        resetVisibility(false);
    }

    private void resetVisibility(boolean animate) {
        // Example: bars showing in theatre mode hide this container and leave the bar area to the
        // theatre container.
        if (playerOverlayBarsVisibilityManager.isShowing() && !theatreModeManager.isTheatreMode()) {
            view.show(animate);
        } else {
            view.hide(animate);
        }
    }

    /**
     * Receives the control, or null when PlaybackControlPlacementSwitcher clears the containers.
     */
    public void setPlaybackControl(View playbackControl) {
        view.setPlaybackControl(playbackControl);
    }

}
