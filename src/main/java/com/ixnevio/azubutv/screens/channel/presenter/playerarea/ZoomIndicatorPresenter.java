/*
 * Shows the zoom indicator when a zoom-state event reports zoomed and hides it otherwise; it keeps
 * no state of its own.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerZoomStateChangedEvent;

public class ZoomIndicatorPresenter {

    private ZoomIndicatorView zoomIndicatorView;

    public ZoomIndicatorPresenter(ZoomIndicatorView zoomIndicatorView) {
        this.zoomIndicatorView = zoomIndicatorView;
    }

    public void onEvent(PlayerZoomStateChangedEvent e) {
        if (e.zoomed) {
            zoomIndicatorView.show();
        } else {
            zoomIndicatorView.hide();
        }
    }

}
