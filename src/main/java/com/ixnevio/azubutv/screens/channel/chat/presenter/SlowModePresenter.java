package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.screens.channel.chat.view.SlowModeView;
import com.ixnevio.azubutv.screens.channel.tooltip.TooltipAreaController;

/**
 * Shows the slow-mode indicator while the active chat channel is in slow mode. A click on it
 * explains the mode in the info tooltip.
 */
public class SlowModePresenter {

    private static final String TAG = SlowModePresenter.class.getSimpleName();

    private SlowModeView view;
    private TooltipAreaController tooltipAreaController;
    private boolean slowMode;

    public SlowModePresenter(SlowModeView view, TooltipAreaController tooltipAreaController) {
        this.view = view;
        this.tooltipAreaController = tooltipAreaController;

        view.reset();
    }

    /**
     * Turning the mode off hides the indicator, and its tooltip if that is the one shown.
     */
    public void update(boolean slowMode) {
        this.slowMode = slowMode;
        if (slowMode) {
            view.show(true);
            view.setSelected(true);
        } else {
            hideTooltip();
            view.setSelected(false);
            view.reset();
        }
    }

    public void onClick() {
        if (slowMode) {
            tooltipAreaController.show(view);
        }
    }

    private void hideTooltip() {
        if (tooltipAreaController.getInfoTooltipShower() == view) {
            tooltipAreaController.hide();
        }
    }
}
