/*
 * Holds a final animate flag and implements Printable, overriding toString to print the runtime
 * class name together with that flag.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded;

import com.ixnevio.azubutv.base.events.Printable;

public class ExpandableUiVisibilityChangedEvent implements Printable {

    public final boolean animate;

    public ExpandableUiVisibilityChangedEvent(boolean animate) {
        this.animate = animate;
    }

    @Override
    public String toString() {
        // getClass() resolves at runtime, so a subclass prints its own name, for example
        // ExpandableUiVisibleEvent{animate=true}.
        return getClass().getSimpleName() + "{" +
                "animate=" + animate +
                '}';
    }

}
