package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event;

import com.google.android.gms.cast.ApplicationMetadata;

/**
 * Holds the arguments of onApplicationConnected as final fields, in the order passed.
 * CastEventProxy posts it. Nothing is checked for null here.
 */
public class CastApplicationConnectedEvent {

    public final ApplicationMetadata appMetadata;
    public final String sessionId;
    /**
     * True if this is a new application launch (as opposed to re-joining to an old session)
     */
    public final boolean wasLaunched;
    /**
     * True if the client initiated launching this application.
     */
    public final boolean fromUser;

    public CastApplicationConnectedEvent(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched, boolean fromUser) {
        this.appMetadata = appMetadata;
        this.sessionId = sessionId;
        this.wasLaunched = wasLaunched;
        this.fromUser = fromUser;
    }

}
