/*
 * Bar request event with one public flag, set at construction, selecting animation.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request;

public class BarsRequestHideEvent extends BarsRequestEvent {

    public boolean animate;

    public BarsRequestHideEvent(boolean animate) {
        this.animate = animate;
    }
}
