/*
 * Subclass of the empty AdEvent that adds no fields and no behaviour.
 */
package com.ixnevio.azubutv.screens.channel.event.ad;

public class AdStopEvent extends AdEvent {

    public AdStopEvent() {
        super();
    }
}
