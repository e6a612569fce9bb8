/*
 * Forwards animate to its parent and inherits the parent's toString output.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded;

public class ExpandableUiVisibleEvent extends ExpandableUiVisibilityChangedEvent {

    public ExpandableUiVisibleEvent(boolean animate) {
        super(animate);
    }

}
