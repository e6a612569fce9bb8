/*
 * Wraps one Brightcove Event, reachable both as a public final field and through a getter; the
 * shown subclasses only pass the event up.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove;

import com.brightcove.player.event.Event;

public class BcEvent {
    public final Event bcEvent;

    public Event getBcEvent() {
        return bcEvent;
    }

    public BcEvent(Event bcEvent) {
        this.bcEvent = bcEvent;
    }
}
