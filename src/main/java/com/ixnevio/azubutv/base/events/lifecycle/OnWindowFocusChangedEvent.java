/*
 * Immutable event carrying a window focus flag; through Printable its toString yields, for
 * example, OnWindowFocusChangedEvent{hasFocus=true}.
 */
package com.ixnevio.azubutv.base.events.lifecycle;

import com.ixnevio.azubutv.base.events.Printable;

public class OnWindowFocusChangedEvent implements Printable {

    public final boolean hasFocus;

    public OnWindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Override
    public String toString() {
        return "OnWindowFocusChangedEvent{" +
                "hasFocus=" + hasFocus +
                '}';
    }
}
