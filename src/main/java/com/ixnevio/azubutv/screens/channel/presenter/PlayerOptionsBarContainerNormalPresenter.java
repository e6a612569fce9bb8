package com.ixnevio.azubutv.screens.channel.presenter;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlaybackOrLoadingStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiVisibilityChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestRenewHideTimeoutEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestToggleEvent;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerExtendedStateDetector;
import com.ixnevio.azubutv.screens.channel.manager.visibility.CompactPlayerModeManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.ExpandableUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.view.PlayerOptionsBarContainerNormalView;

import de.greenrobot.event.EventBus;

/**
 * Container of the player options bar under the player outside theatre mode. It is part of the
 * expandable UI: it opens with the bars, and stays open in compact player mode, where it holds the
 * compact playback control. It stays closed while nothing plays or loads. Its divider shows only
 * in compact mode while the expandable UI is visible.
 */
public class PlayerOptionsBarContainerNormalPresenter {

    private static final String TAG = PlayerOptionsBarContainerNormalPresenter.class.getSimpleName();

    private final PlayerOptionsBarContainerNormalView view;
    private final ExpandableUiVisibilityManager expandableUiVisibilityManager;
    private final CompactPlayerModeManager compactPlayerModeManager;
    private final PlayerExtendedStateDetector playerExtendedStateDetector;
    private final EventBus eventBus;

    public PlayerOptionsBarContainerNormalPresenter(PlayerOptionsBarContainerNormalView view,
                                                    ExpandableUiVisibilityManager expandableUiVisibilityManager,
                                                    CompactPlayerModeManager compactPlayerModeManager,
                                                    PlayerExtendedStateDetector playerExtendedStateDetector,
                                                    EventBus eventBus) {
        this.view = view;
        this.expandableUiVisibilityManager = expandableUiVisibilityManager;
        this.compactPlayerModeManager = compactPlayerModeManager;
        this.playerExtendedStateDetector = playerExtendedStateDetector;
        this.eventBus = eventBus;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContainerClick();
            }
        });

        // The initial state is applied without animation.
        resetVisibility(false);
        resetDividerVisibility(false);
    }

    /**
     * In compact mode the bar stands in for the shrunk player, so a tap on its free space toggles
     * the bars like a tap on the player. Otherwise the tap only keeps the bars up longer.
     */
    private void onContainerClick() {
        if (compactPlayerModeManager.isEnabled()) {
            eventBus.post(new BarsRequestToggleEvent());
        } else {
            eventBus.post(new BarsRequestRenewHideTimeoutEvent());
        }
    }

    public void onEvent(ExpandableUiVisibilityChangedEvent event) {
        resetVisibility(event.animate);
        resetDividerVisibility(event.animate);
    }

    public void onEvent(CompactPlayerModeChangedEvent event) {
        resetVisibility(event.animate);
        resetDividerVisibility(event.animate);
    }

    public void onEvent(PlaybackOrLoadingStateChangedEvent event) {
        resetVisibility(true);
    }

    private void resetVisibility(boolean animate) {
        boolean open = expandableUiVisibilityManager.isVisible() || compactPlayerModeManager.isEnabled();
        if (open && playerExtendedStateDetector.isPlaybackOrLoading()) {
            view.show(animate);
        } else {
            view.hide(animate);
        }
    }

    private void resetDividerVisibility(boolean animate) {
        if (compactPlayerModeManager.isEnabled() && expandableUiVisibilityManager.isVisible()) {
            view.showDivider(animate);
        } else {
            view.hideDivider(animate);
        }
    }
}
