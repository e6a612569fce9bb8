/*
 * Decides which of two cast buttons, the one in the action bar or the one in the player options
 * bar, is enabled. The decision is recomputed whenever either button is attached and whenever a
 * player UI state change or compact mode change event arrives. The decision reads the player UI
 * state and whether compact player mode is on. It also turns the cast dialog's show and hide
 * events into requests that keep the bars visible or schedule their hiding again.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerUiStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestDontHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestScheduleHideEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video.CastDialogHideEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video.CastDialogShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerExtendedStateDetector;
import com.ixnevio.azubutv.screens.channel.manager.visibility.CompactPlayerModeManager;
import com.ixnevio.azubutv.screens.channel.view.CastButtonShower;

import de.greenrobot.event.EventBus;

public class CastButtonPresenter {

    private final PlayerExtendedStateDetector playerExtendedStateDetector;
    private final CompactPlayerModeManager compactPlayerModeManager;
    private final EventBus eventBus;
    /**
     * Either button field stays null until its setter runs, and the show methods skip a null
     * button, so the buttons can be attached in any order.
     */
    private CastButtonShower actionBarCastButton;
    private CastButtonShower playerOptionsBarCastButton;

    public CastButtonPresenter(PlayerExtendedStateDetector playerExtendedStateDetector,
                               CompactPlayerModeManager compactPlayerModeManager,
                               EventBus eventBus) {
        this.playerExtendedStateDetector = playerExtendedStateDetector;
        this.compactPlayerModeManager = compactPlayerModeManager;
        this.eventBus = eventBus;
    }

    public void setActionBarCastButton(CastButtonShower actionBarCastButton) {
        this.actionBarCastButton = actionBarCastButton;
        // Re-evaluating on attach makes a newly set button match the current state at once instead
        // of waiting for the next event.
        resetView();
    }

    public void setPlayerOptionsBarCastButton(CastButtonShower playerOptionsBarCastButton) {
        this.playerOptionsBarCastButton = playerOptionsBarCastButton;
        resetView();
    }

    public void onEvent(PlayerUiStateChangedEvent playerUiStateChangedEvent) {
        resetView();
    }

    public void onEvent(CompactPlayerModeChangedEvent compactPlayerModeChangedEvent) {
        resetView();
    }

    /**
     * Playing content (LIVE or VOD) puts the button in the options bar. With no content (UNKNOWN
     * or OFFLINE), it goes to the options bar only in compact mode and otherwise to the action
     * bar.
     */
    private void resetView() {
        switch (playerExtendedStateDetector.getPlayerUiState()) {
            case LIVE:
            case VOD:
                showButtonInPlayerOptionsBar();
                break;
            case UNKNOWN:
            case OFFLINE:
                if (compactPlayerModeManager.isEnabled()) {
                    showButtonInPlayerOptionsBar();
                } else {
                    showButtonInActionBar();
                }
                break;
        }
    }

    /**
     * Disables one button and enables the other, so at most one cast button is enabled after each
     * call.
     */
    private void showButtonInPlayerOptionsBar() {
        if (actionBarCastButton != null) {
            actionBarCastButton.setEnabled(false);
        }
        if (playerOptionsBarCastButton != null) {
            playerOptionsBarCastButton.setEnabled(true);
        }
    }

    private void showButtonInActionBar() {
        if (actionBarCastButton != null) {
            actionBarCastButton.setEnabled(true);
        }
        if (playerOptionsBarCastButton != null) {
            playerOptionsBarCastButton.setEnabled(false);
        }
    }

    public void onEvent(CastDialogShowEvent castDialogShowEvent) {
        // Keeps the bars from auto-hiding while the cast dialog is open.
        eventBus.post(new BarsRequestDontHideEvent());
    }

    public void onEvent(CastDialogHideEvent castDialogHideEvent) {
        // Once the dialog closes, hiding is scheduled again so the bars do not stay pinned.
        eventBus.post(new BarsRequestScheduleHideEvent());
    }
}
