/*
 * Relays overlay and popup events to the bars. Enabling or disabling the overlay fans out into
 * three request events, for the rendition options, the overlay bars and the progress bar. While an
 * options menu, an info tooltip or a player request keeps content on screen the auto hide is
 * cancelled; when the menu or tooltip goes away a default-length hide is forced; and a player hide
 * request goes out on the bus unless the options menu is shown.
 */
package com.ixnevio.azubutv.screens.channel.manager.visibility;

import com.ixnevio.azubutv.screens.channel.event.overlayui.OptionsMenuHideEvent;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OptionsMenuShowEvent;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OverlayUiDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OverlayUiEnableEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.ui.PlayerRequestsHideBarsEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.ui.PlayerRequestsShowBarsEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestEnableEvent;
import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionOptionsRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionOptionsRequestEnableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsRequestEnableEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.InfoTooltipHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.InfoTooltipShowEvent;
import com.ixnevio.azubutv.widgets.optionsmenu.OptionsMenuView;

import de.greenrobot.event.EventBus;

public class OverlayUiVisibilityManager {

    private final EventBus eventBus;
    private final BarsShowManager barsShowManager;
    /**
     * Optional; while it is null a player hide request is never blocked.
     */
    private OptionsMenuView menuView;

    public OverlayUiVisibilityManager(EventBus eventBus, BarsShowManager barsShowManager) {
        this.eventBus = eventBus;
        this.barsShowManager = barsShowManager;
    }

    public void setMenuView(OptionsMenuView menuView) {
        this.menuView = menuView;
    }

    // =========================
    // handlers of public events
    // =========================

    @SuppressWarnings("UnusedParameters")
    public void onEvent(OverlayUiDisableEvent event) {
        eventBus.post(new RenditionOptionsRequestDisableEvent());
        eventBus.post(new PlayerOverlayBarsRequestDisableEvent());
        eventBus.post(new ProgressBarRequestDisableEvent());
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(OverlayUiEnableEvent event) {
        eventBus.post(new RenditionOptionsRequestEnableEvent());
        eventBus.post(new PlayerOverlayBarsRequestEnableEvent());
        eventBus.post(new ProgressBarRequestEnableEvent());
    }

    public void onEvent(OptionsMenuShowEvent event){
        cancelBarsAutoHide();
    }

    public void onEvent(OptionsMenuHideEvent event){
        tryScheduleBarsHide();
    }

    public void onEvent(InfoTooltipShowEvent event){
        cancelBarsAutoHide();
    }

    public void onEvent(InfoTooltipHideEvent event){
        tryScheduleBarsHide();
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(PlayerRequestsShowBarsEvent event) {
        cancelBarsAutoHide();
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(PlayerRequestsHideBarsEvent event) {
        if (menuView == null || !menuView.isShown()) {
            hideBars();
        }
    }

    /**
     * Does nothing if the bars are hidden, so it cannot show them.
     */
    private void cancelBarsAutoHide() {
        barsShowManager.cancelAutoHide();
    }

    private void tryScheduleBarsHide() {
        // Forced timer, so bars kept up by a cancelled auto hide still go away after the default
        // timeout; ignored when the bars are hidden.
        barsShowManager.requestScheduleHide();
    }

    private void hideBars() {
        // Sent as an animated request on the bus instead of calling hide directly, so it reaches
        // the bars only through a subscriber of BarsRequestHideEvent.
        eventBus.post(new BarsRequestHideEvent(true));
    }

}
