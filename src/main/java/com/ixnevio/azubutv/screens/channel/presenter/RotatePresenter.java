/*
 * Drives the rotate button that switches theatre mode. A click asks the theatre mode manager to
 * toggle, and view-mode, theatre-availability and player-UI-state events each recompute the button
 * state from the managers rather than from the event contents.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerUiStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.TheatreModeAvailabilityChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerExtendedStateDetector;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerUiState;
import com.ixnevio.azubutv.screens.channel.view.RotateView;

public class RotatePresenter {
    private final RotateView view;
    private final TheatreModeManager theatreModeManager;
    private final PlayerExtendedStateDetector playerExtendedStateDetector;

    public RotatePresenter(final RotateView view,
                           final TheatreModeManager theatreModeManager,
                           final PlayerExtendedStateDetector playerExtendedStateDetector) {
        this.theatreModeManager = theatreModeManager;
        this.view = view;
        this.playerExtendedStateDetector = playerExtendedStateDetector;

        // The click only toggles the manager; the button itself repaints through resetViewState
        // when one of the handled events arrives.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                theatreModeManager.toggleMode();
            }
        });

        resetViewState();
    }

    public void onEvent(ViewModeChangedEvent ev) {
        resetViewState();
    }

    public void onEvent(TheatreModeAvailabilityChangedEvent ev) {
        resetViewState();
    }

    public void onEvent(PlayerUiStateChangedEvent ev) {
        resetViewState();
    }

    /**
     * Checks run in priority order: an offline player hides the button even when theatre mode is
     * available, then unavailability hides it, and only after that does the current mode pick
     * LANDSCAPE in theatre mode or PORTRAIT otherwise.
     */
    private void resetViewState() {
        if (playerExtendedStateDetector.getPlayerUiState() == PlayerUiState.OFFLINE) {
            view.setState(RotateView.State.HIDDEN);

        } else if (!theatreModeManager.isTheatreModeAvailable()) {
            view.setState(RotateView.State.HIDDEN);

        } else if (theatreModeManager.isTheatreMode()) {
            view.setState(RotateView.State.LANDSCAPE);

        } else {
            view.setState(RotateView.State.PORTRAIT);
        }
    }
}
