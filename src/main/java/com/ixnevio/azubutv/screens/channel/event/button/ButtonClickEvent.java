/*
 * Holds a View, given to the constructor, in a public final field that cannot be reassigned.
 */
package com.ixnevio.azubutv.screens.channel.event.button;

import android.view.View;

public class ButtonClickEvent {
    public final View clickedView;

    public ButtonClickEvent(View clickedView) {
        this.clickedView = clickedView;
    }
}
