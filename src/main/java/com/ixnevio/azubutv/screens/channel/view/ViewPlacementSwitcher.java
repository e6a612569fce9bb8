/*
 * Places a single view into either the normal-mode container or the theatre-mode container. Each
 * setter passes its own container and the shared view to ViewUtils.addViewSafeStrict.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.utils.view.ViewUtils;

public class ViewPlacementSwitcher {

    private final ViewGroup normalModeContainer;
    private final ViewGroup theatreModeContainer;

    private final View view;

    public ViewPlacementSwitcher(
            ViewGroup normalModeContainer,
            ViewGroup theatreModeContainer,
            View view) {
        this.normalModeContainer = normalModeContainer;
        this.theatreModeContainer = theatreModeContainer;
        this.view = view;
    }

    public void setNormal() {
        ViewUtils.addViewSafeStrict(normalModeContainer, view);
    }

    public void setTheatre() {
        ViewUtils.addViewSafeStrict(theatreModeContainer, view);
    }
}
