/*
 * Wraps a Bundle of arguments in a public, mutable field set by the constructor.
 */
package com.ixnevio.azubutv.screens.channel.event;

import android.os.Bundle;

public class NavigateToChannelEvent {
    public Bundle args;

    public NavigateToChannelEvent(Bundle args) {
        this.args = args;
    }
}
