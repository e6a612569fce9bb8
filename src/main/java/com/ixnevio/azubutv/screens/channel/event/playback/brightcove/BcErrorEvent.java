/*
 * Adds nothing to BcEvent and passes the Brightcove Event straight up to it.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove;

import com.brightcove.player.event.Event;

public class BcErrorEvent extends BcEvent {

    public BcErrorEvent(Event bcEvent) {
        super(bcEvent);
    }
}
