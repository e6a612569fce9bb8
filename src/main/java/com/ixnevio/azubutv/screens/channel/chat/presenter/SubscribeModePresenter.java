package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.view.SubscribeModeView;
import com.ixnevio.azubutv.screens.channel.tooltip.TooltipAreaController;

/**
 * Shows the subscriber-mode indicator while the active chat channel is in subscriber-only mode. A
 * click on it explains the mode in the info tooltip.
 */
public class SubscribeModePresenter {

    private static final String TAG = SubscribeModePresenter.class.getSimpleName();

    private SubscribeModeView view;
    private TooltipAreaController tooltipAreaController;
    private boolean subscribeMode;

    public SubscribeModePresenter(SubscribeModeView view, TooltipAreaController tooltipAreaController) {
        this.view = view;
        this.tooltipAreaController = tooltipAreaController;

        view.reset();
    }

    /**
     * Turning the mode off hides the indicator, and its tooltip if that is the one shown.
     */
    public void update(boolean subscribeMode) {
        this.subscribeMode = subscribeMode;
        if (subscribeMode) {
            view.show(true);
            view.setSelected(true);
        } else {
            hideTooltip();
            view.setSelected(false);
            view.reset();
        }
    }

    public void onClick() {
        if (subscribeMode) {
            tooltipAreaController.show(view);
        }
    }

    /**
     * The anchor moves on rotation, so its tooltip is closed.
     */
    public void onEvent(OnConfigurationChangedEvent event) {
        hideTooltip();
    }

    private void hideTooltip() {
        if (tooltipAreaController.getInfoTooltipShower() == view) {
            tooltipAreaController.hide();
        }
    }
}
