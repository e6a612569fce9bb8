/*
 * Holds a Dialog in a public field that, unlike ButtonClickEvent's, is not final and can be
 * reassigned.
 */
package com.ixnevio.azubutv.screens.channel.event.button;

import android.app.Dialog;

public class SubscribeDialogShowEvent {
    public Dialog dialog;

    public SubscribeDialogShowEvent(Dialog dialog) {
        this.dialog = dialog;
    }
}
