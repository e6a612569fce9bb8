/*
 * Pairs a message string with an anchor View, both final and set once at construction.
 */
package com.ixnevio.azubutv.screens.channel.event;

import android.view.View;

public class RequestShowToastEvent {
    public final String msg;
    public final View anchor;

    public RequestShowToastEvent(String msg, View anchor) {
        this.msg = msg;
        this.anchor = anchor;
    }
}
