/*
 * Relays sidebar open and close requests to the side bar view with each request's animate flag,
 * resets the view on configuration changes, and reports whether the view is visible.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarCloseRequestEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarOpenRequestEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.view.SideBarView;

public class SideBarViewPresenter {
    private SideBarView view;
    private TheatreModeManager theatreModeManager;

    public SideBarViewPresenter(final SideBarView view, final TheatreModeManager theatreModeManager) {
        this.view = view;
        this.theatreModeManager = theatreModeManager;
    }

    public void onEvent(SidebarOpenRequestEvent ev) {
        view.show(ev.animate);
    }

    public void onEvent(SidebarCloseRequestEvent ev) {
        view.hide(ev.animate);
    }

    /**
     * A configuration change resets the view rather than re-applying the last open or close
     * request.
     */
    public void onEvent(OnConfigurationChangedEvent ev) {
        view.reset();
    }

    public boolean isVisible() {
        return view.isVisible();
    }
}
