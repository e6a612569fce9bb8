/*
 * Adds nothing to ButtonClickEvent and passes the given View straight up to it.
 */
package com.ixnevio.azubutv.screens.channel.event.button;

import android.view.View;

public class RenditionButtonClickedEvent extends ButtonClickEvent {

    public RenditionButtonClickedEvent(View clickedView) {
        super(clickedView);
    }
}
