/*
 * An event that carries the clicked view as a final anchor reference.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

import android.view.View;

public class ChatIndicatorClickedEvent {
    public final View anchor;

    public ChatIndicatorClickedEvent(View anchor) {
        this.anchor = anchor;
    }
}
