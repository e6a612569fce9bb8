/*
 * Immutable event pairing a resource id with a status code, forwarded from the generic failure
 * callback.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event;

public class CastFailedEvent {

    public final int resourceId;
    public final int statusCode;

    public CastFailedEvent(int resourceId, int statusCode) {
        this.resourceId = resourceId;
        this.statusCode = statusCode;
    }
}
