/*
 * Hide event of its own type that just forwards shouldNotShow to ToolTipHideEvent.
 */
package com.ixnevio.azubutv.screens.channel.tooltip.events;

public class ZoomToolTipHideEvent extends ToolTipHideEvent {
    public ZoomToolTipHideEvent(boolean shouldNotShow) {
        super(shouldNotShow);
    }
}
