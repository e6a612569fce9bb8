/*
 * Base holding an animate flag in a public field that is not final, so receivers may reassign it.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command;

public class BarsDoVisibilityChangeEvent {

    public boolean animate;

    public BarsDoVisibilityChangeEvent(boolean animate) {
        this.animate = animate;
    }

}
