/*
 * Wraps a single view and switches it between VISIBLE and GONE, so a hidden indicator takes no
 * layout space; show and hide are protected and are called by ZoomIndicatorPresenter in the same
 * package.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import android.view.View;

public class ZoomIndicatorView {

    private View zoomIndicator;

    public ZoomIndicatorView(View zoomIndicator) {
        this.zoomIndicator = zoomIndicator;
    }

    protected void show() {
        zoomIndicator.setVisibility(View.VISIBLE);
    }

    protected void hide() {
        zoomIndicator.setVisibility(View.GONE);
    }
}
