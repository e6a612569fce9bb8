package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.view.UserCountView;
import com.ixnevio.azubutv.screens.channel.tooltip.TooltipAreaController;

/**
 * Keeps the user count of the active chat channel on its button. A click shows the count in the
 * info tooltip.
 */
public class UserCountPresenter {

    private static final String TAG = UserCountPresenter.class.getSimpleName();

    private UserCountView view;
    private TooltipAreaController tooltipAreaController;
    private int count;

    public UserCountPresenter(UserCountView view, TooltipAreaController tooltipAreaController) {
        this.view = view;
        this.tooltipAreaController = tooltipAreaController;
    }

    /**
     * A null count (not known yet) shows as 0. The view also refreshes an open tooltip.
     */
    public void update(Integer userCount) {
        count = userCount != null ? userCount : 0;
        view.updateView(count);
    }

    public int getCount() {
        return count;
    }

    public void onClick() {
        tooltipAreaController.show(view);
    }

    /**
     * The anchor moves on rotation, so its tooltip is closed.
     */
    public void onEvent(OnConfigurationChangedEvent event) {
        if (tooltipAreaController.getInfoTooltipShower() == view) {
            tooltipAreaController.hide();
        }
    }
}
