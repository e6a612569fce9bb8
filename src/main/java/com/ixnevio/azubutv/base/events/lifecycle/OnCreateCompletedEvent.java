/*
 * Immutable event carrying a Bundle of saved instance state in a public final field.
 */
package com.ixnevio.azubutv.base.events.lifecycle;

import android.os.Bundle;

public class OnCreateCompletedEvent {

    public final Bundle savedInstanceState;

    public OnCreateCompletedEvent(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }
}
