/*
 * Immutable event carrying the Menu used for context menu creation.
 */
package com.ixnevio.azubutv.base.events;

import android.view.Menu;

public class OnCreateContextMenuEvent {

    public final Menu menu;

    public OnCreateContextMenuEvent(Menu menu) {
        this.menu = menu;
    }
}
