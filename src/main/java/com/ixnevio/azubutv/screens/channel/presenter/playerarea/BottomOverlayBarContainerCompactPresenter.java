/*
 * Shows or hides the compact-mode bottom overlay container and its divider, and hosts the playback
 * control when it is placed there. The container is visible when the overlay bars show outside
 * theatre mode, or when compact player mode is on. The divider shows only when compact mode is on
 * and BarsShowManager reports it is showing. Both are set without animation at construction and
 * recomputed on the events below. View mode changes are applied without animation.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoVisibilityChangeEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoVisibilityChangeEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.BarsShowManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.CompactPlayerModeManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerOverlayBarsVisibilityManager;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerCompactView;

public class BottomOverlayBarContainerCompactPresenter {

    private final BottomOverlayBarContainerCompactView view;
    private final BarsShowManager barsShowManager;
    private final PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager;
    private final CompactPlayerModeManager compactPlayerModeManager;
    private final TheatreModeManager theatreModeManager;

    public BottomOverlayBarContainerCompactPresenter(BottomOverlayBarContainerCompactView view,
            BarsShowManager barsShowManager,
            PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager,
            CompactPlayerModeManager compactPlayerModeManager, TheatreModeManager theatreModeManager) {
        this.view = view;
        this.barsShowManager = barsShowManager;
        this.playerOverlayBarsVisibilityManager = playerOverlayBarsVisibilityManager;
        this.compactPlayerModeManager = compactPlayerModeManager;
        this.theatreModeManager = theatreModeManager;
        resetVisibility(false);
        resetDividerVisibility(false);
    }

    public void onEvent(PlayerOverlayBarsDoVisibilityChangeEvent event) {
        resetVisibility(true);
    }

    /**
     * A compact mode switch can change both the divider and the container, so both are recomputed
     * with animation.
     */
    public void onEvent(CompactPlayerModeChangedEvent event) {
        resetDividerVisibility(true);
        resetVisibility(true);
    }

    public void onEvent(ViewModeChangedEvent event) {
        resetVisibility(false);
    }

    private void resetVisibility(boolean animate) {
        // TODO: compact mode
        // compactPlayerModeManager.isEnabled() impacts!

        //bars shows in videoplayer overlay but videoplayer switched to compact mode
        //bars shows in compact mode but videoplayer not in compact mode

        boolean barsShowInNormalMode = playerOverlayBarsVisibilityManager.isShowing() && !theatreModeManager.isTheatreMode();
        // Compact mode alone is enough. For example, with the overlay bars hidden and compact mode
        // on, the container still shows.
        boolean compactMode = compactPlayerModeManager.isEnabled();
        if (barsShowInNormalMode || compactMode) {
            view.show(animate);
        } else {
            view.hide(animate);
        }
    }

    /**
     * A command to change bar visibility affects only the divider rule.
     */
    public void onEvent(BarsDoVisibilityChangeEvent event) {
        resetDividerVisibility(true);
    }

    private void resetDividerVisibility(boolean animate) {
        if (compactPlayerModeManager.isEnabled() && barsShowManager.isShowing()) {
            view.showDivider(animate);
        } else {
            view.hideDivider(animate);
        }
    }

    /**
     * PlaybackControlPlacementSwitcher passes the control here, or null when it clears the
     * containers.
     */
    public void setPlaybackControl(View playbackControl) {
        view.setPlaybackControl(playbackControl);
    }

}
