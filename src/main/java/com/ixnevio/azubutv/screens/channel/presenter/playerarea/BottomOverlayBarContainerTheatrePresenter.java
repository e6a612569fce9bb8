/*
 * Shows the theatre-mode bottom overlay container while the overlay bars are showing, theatre mode
 * is on and the player UI state is not OFFLINE. It also hosts the playback control when it is
 * placed there. The rule is rechecked with animation on overlay bar and player UI state events. It
 * is rechecked without animation at construction and on view mode changes.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerUiStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoVisibilityChangeEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerExtendedStateDetector;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerUiState;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerOverlayBarsVisibilityManager;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerTheatreView;

public class BottomOverlayBarContainerTheatrePresenter {

    private final BottomOverlayBarContainerTheatreView view;
    private final PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager;
    private final TheatreModeManager theatreModeManager;
    private final PlayerExtendedStateDetector playerExtendedStateDetector;

    public BottomOverlayBarContainerTheatrePresenter(BottomOverlayBarContainerTheatreView view,
            PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager,
            TheatreModeManager theatreModeManager, PlayerExtendedStateDetector playerExtendedStateDetector) {
        this.view = view;
        this.playerOverlayBarsVisibilityManager = playerOverlayBarsVisibilityManager;
        this.theatreModeManager = theatreModeManager;
        this.playerExtendedStateDetector = playerExtendedStateDetector;
        resetVisibility(false);
    }

    public void onEvent(PlayerOverlayBarsDoVisibilityChangeEvent event) {
        resetVisibility(true);
    }

    /**
     * Needed because moving into or out of OFFLINE changes the outcome without any bar or mode
     * event.
     */
    public void onEvent(PlayerUiStateChangedEvent event) {
        resetVisibility(true);
    }

    public void onEvent(ViewModeChangedEvent event) {
        resetVisibility(false);
    }

    private void resetVisibility(boolean animate) {
        // Example: in theatre mode with the bars showing, the container is still hidden while the
        // player is OFFLINE.
        if (playerOverlayBarsVisibilityManager.isShowing()
                && theatreModeManager.isTheatreMode()
                && playerExtendedStateDetector.getPlayerUiState() != PlayerUiState.OFFLINE) {
            view.show(animate);
        } else {
            view.hide(animate);
        }
    }

    /**
     * PlaybackControlPlacementSwitcher places the control here in theatre mode and passes null
     * when it clears the containers.
     */
    public void setPlaybackControl(View playbackControl) {
        view.setPlaybackControl(playbackControl);
    }

}
