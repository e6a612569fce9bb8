/*
 * Carries one public flag, shouldNotShow, set at construction; the swipe and zoom hide events
 * extend it.
 */
package com.ixnevio.azubutv.screens.channel.tooltip.events;

public class ToolTipHideEvent {
    public boolean shouldNotShow;

    public ToolTipHideEvent(boolean shouldNotShow) {
        this.shouldNotShow = shouldNotShow;
    }
}
