/*
 * Hide event of its own type that only passes shouldNotShow through to ToolTipHideEvent.
 */
package com.ixnevio.azubutv.screens.channel.tooltip.events;

public class SwipeTooltipHideEvent extends ToolTipHideEvent {
    public SwipeTooltipHideEvent(boolean shouldNotShow) {
        super(shouldNotShow);
    }
}
