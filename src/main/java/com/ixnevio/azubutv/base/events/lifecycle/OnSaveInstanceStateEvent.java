/*
 * Immutable event exposing the outState Bundle, which subscribers can write their own state into.
 */
package com.ixnevio.azubutv.base.events.lifecycle;

import android.os.Bundle;

public class OnSaveInstanceStateEvent {

    public final Bundle outState;

    public OnSaveInstanceStateEvent(Bundle outState) {
        this.outState = outState;
    }
}
