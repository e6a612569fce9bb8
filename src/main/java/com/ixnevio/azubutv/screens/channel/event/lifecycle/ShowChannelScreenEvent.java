/*
 * Holds an Android Bundle, given at construction, in a public field that can be reassigned.
 */
package com.ixnevio.azubutv.screens.channel.event.lifecycle;

import android.os.Bundle;

public class ShowChannelScreenEvent {
    public Bundle args;

    public ShowChannelScreenEvent(Bundle args) {
        this.args = args;
    }
}
