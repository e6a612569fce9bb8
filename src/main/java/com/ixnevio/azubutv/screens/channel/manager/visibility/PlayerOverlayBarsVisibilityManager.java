/*
 * Mirrors the global bar show and hide commands to the player overlay bars unless they are
 * disabled. Disabling or enabling acts only on an actual switch and, if the global bars show at
 * that moment, posts the matching overlay hide or show so the overlay catches up. isShowing
 * reports false while disabled.
 */
package com.ixnevio.azubutv.screens.channel.manager.visibility;

import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsRequestEnableEvent;

import de.greenrobot.event.EventBus;

public class PlayerOverlayBarsVisibilityManager {
    private final static String TAG = PlayerOverlayBarsVisibilityManager.class.getSimpleName();
    private static final boolean log = true;

    private final EventBus eventBus;
    private final BarsShowManager barsShowManager;
    private boolean disabled;

    public PlayerOverlayBarsVisibilityManager(BarsShowManager barsShowManager, EventBus eventBus) {
        this.barsShowManager = barsShowManager;
        this.eventBus = eventBus;
    }

    public boolean isShowing() {
        return disabled ? false : calcIsShowing();
    }

    private boolean calcIsShowing() {
        return barsShowManager.isShowing();
    }

    // =========================
    // handlers of public events
    // =========================

    public void onEvent(BarsDoShowEvent event){
        if (!disabled) {
            eventBus.post(new PlayerOverlayBarsDoShowEvent());
        }
    }

    public void onEvent(BarsDoHideEvent event){
        if (!disabled) {
            eventBus.post(new PlayerOverlayBarsDoHideEvent());
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(PlayerOverlayBarsRequestDisableEvent event) {
        if (!disabled) {
            disabled = true;
            // Relies on BarsShowManager already holding the current state; hides only what is on
            // screen.
            if (calcIsShowing()) {
                eventBus.post(new PlayerOverlayBarsDoHideEvent());
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(PlayerOverlayBarsRequestEnableEvent event) {
        if (disabled) {
            disabled = false;
            // Restores the overlay only if the bars are up right now.
            if (calcIsShowing()){
                eventBus.post(new PlayerOverlayBarsDoShowEvent());
            }
        }
    }
}
