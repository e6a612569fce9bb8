/*
 * Thin presenter that forwards tab, show and hide calls to BottomContentContainerView.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;
import com.ixnevio.azubutv.screens.channel.view.BottomContentContainerView;

public class BottomContentContainerPresenter {

    private final BottomContentContainerView view;

    public BottomContentContainerPresenter(final BottomContentContainerView view) {
        this.view = view;
    }

    /**
     * The view recomputes its margins on every configuration change event.
     */
    public void onEvent(final OnConfigurationChangedEvent event) {
        view.resetMargins();
    }

    public void showTab(final Tab tab) {
        view.showTab(tab);
    }

    public void hide() {
        view.hide();
    }

    public void show() {
        view.show();
    }

}
