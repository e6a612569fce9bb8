/*
 * Immutable event carrying the suspension cause code, passed on unchanged from the consumer
 * callback.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event;

public class CastConnectionSuspendedEvent {

    public final int cause;

    public CastConnectionSuspendedEvent(int cause) {
        this.cause = cause;
    }

}
