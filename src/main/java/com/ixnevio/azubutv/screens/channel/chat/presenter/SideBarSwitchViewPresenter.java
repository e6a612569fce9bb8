package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SideBarStateChangeEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SideBarSwitchStateChangeEvent;
import com.ixnevio.azubutv.screens.channel.chat.view.SideBarSwitchView;

import de.greenrobot.event.EventBus;

/**
 * Ties the chat sidebar switch to the "sidebar in landscape" preference. A click stores the
 * switch's new state and posts it; a sidebar drag stores the preference elsewhere, and the switch
 * follows it.
 */
public class SideBarSwitchViewPresenter {

    private static final String TAG = SideBarSwitchViewPresenter.class.getSimpleName();

    private SideBarSwitchView view;
    private EventBus eventBus;

    public SideBarSwitchViewPresenter(SideBarSwitchView view, EventBus eventBus) {
        this.view = view;
        this.eventBus = eventBus;

        resetState();
    }

    /**
     * The view has already flipped its state when this runs.
     */
    public void onClick() {
        final SideBarSwitchView.State state = view.getState();
        getPrefManager().setSidebarShowInLandscape(state == SideBarSwitchView.State.SELECTED);
        eventBus.post(new SideBarSwitchStateChangeEvent(state));
    }

    public void onEvent(SideBarStateChangeEvent event) {
        resetState();
    }

    private void resetState() {
        view.setState(getPrefManager().isSidebarShowInLandscape()
                ? SideBarSwitchView.State.SELECTED : SideBarSwitchView.State.UNSELECTED);
    }

    private PrefManager getPrefManager() {
        return Container.getInstance().getPrefManager();
    }
}
