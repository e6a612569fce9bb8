/*
 * Keeps the playback control view in at most one of three bottom overlay containers, chosen from
 * the view mode and the playback mode. Mode events call resetPlacement, which recomputes the
 * placement. Only when the placement differs from the last one does it clear all containers and
 * give the control to the chosen presenter. A new control from PlayerControlManager resets the
 * stored placement, so the control is attached even when the mode is unchanged. Nothing is placed
 * until an event arrives or resetPlacement is called from outside.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import android.support.annotation.NonNull;
import android.view.View;

import com.ixnevio.azubutv.screens.channel.event.playback.PlaybackControlChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.PlayerControlManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackStateManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.CompactPlayerModeManager;

public class PlaybackControlPlacementSwitcher {
    private final BottomOverlayBarContainerTheatrePresenter theatreModeContainer;
    /**
     * Last computed placement. It is null until the first reset and after each control change.
     */
    private Placement placement;
    /**
     * Current control view. While it is null, placements are still tracked but nothing is
     * attached.
     */
    private View playbackControl;
    private final BottomOverlayBarContainerNormalPresenter normalModeContainer;
    private final BottomOverlayBarContainerCompactPresenter compactPlayerModeContainer;
    private final PlayerControlManager playerControlManager;
    private final TheatreModeManager theatreModeManager;
    private final CompactPlayerModeManager  compactPlayerModeManager;
    private final PlaybackStateManager playbackStateManager;

    public PlaybackControlPlacementSwitcher(BottomOverlayBarContainerNormalPresenter normalModeContainer,
            BottomOverlayBarContainerCompactPresenter compactPlayerModeContainer,
            BottomOverlayBarContainerTheatrePresenter theatreModeContainer,
            PlayerControlManager playerControlManager,
            TheatreModeManager theatreModeManager,
            CompactPlayerModeManager compactPlayerModeManager,
            PlaybackStateManager playbackStateManager) {
        this.theatreModeContainer = theatreModeContainer;
        this.normalModeContainer = normalModeContainer;
        this.compactPlayerModeContainer = compactPlayerModeContainer;
        this.playerControlManager = playerControlManager;
        this.theatreModeManager = theatreModeManager;
        this.compactPlayerModeManager = compactPlayerModeManager;
        this.playbackStateManager = playbackStateManager;
    }

    public void onEvent(PlaybackModeChangedEvent event) {
        resetPlacement();
    }

    public void onEvent(CompactPlayerModeChangedEvent event) {
        resetPlacement();
    }

    public void onEvent(ViewModeChangedEvent event) {
        resetPlacement();
    }

    public void onEvent(PlaybackControlChangedEvent event) {
        View playbackControl = playerControlManager.getControlNormal();
        // Compared by reference, so getting the same view again causes no move.
        if (this.playbackControl != playbackControl) {
            clearContainers();
            this.playbackControl = playbackControl;
            // Forces resetPlacement to see a change. The stored placement may equal the new one
            // while the new control is not yet attached anywhere.
            placement = null;
            resetPlacement();
        }
    }

    public void resetPlacement() {
        Placement placementOld = placement;
        Placement placementNew = calcPlacement();
        if (placementNew != placementOld) {
            placement = placementNew;
            // Without a control only the placement is recorded. The next control change places the
            // control.
            if (playbackControl != null) {
                // Clearing first takes the control out of its old container before it is given to
                // the new one.
                clearContainers();
                switch (placement) {
                    case NORMAL:
                        normalModeContainer.setPlaybackControl(playbackControl);
                        break;
                    case COMPACT:
                        compactPlayerModeContainer.setPlaybackControl(playbackControl);
                        break;
                    case THEATRE:
                        theatreModeContainer.setPlaybackControl(playbackControl);
                        break;
                }
            }
        }
    }

    @NonNull
    private Placement calcPlacement() {
        // Theatre mode wins over playback mode. Otherwise CAST or AUDIO_ONLY gives COMPACT, and
        // anything else gives NORMAL. For example, audio-only outside theatre mode uses the
        // compact container.
        return theatreModeManager.isTheatreMode() ? Placement.THEATRE :
                playbackStateManager.getMode() == PlaybackMode.CAST || playbackStateManager.getMode() == PlaybackMode.AUDIO_ONLY ?
                            Placement.COMPACT : Placement.NORMAL;
    }

    /**
     * Passes null to all three containers, so none of them still holds the control.
     */
    protected void clearContainers() {
        normalModeContainer.setPlaybackControl(null);
        compactPlayerModeContainer.setPlaybackControl(null);
        theatreModeContainer.setPlaybackControl(null);
    }

    private enum Placement {THEATRE, NORMAL, COMPACT}
}
