package com.ixnevio.azubutv.comm.backend.events.auth;

/**
 * This is a root event to signalize a change of auth token state. From receiver's point of view
 * there are two major events: a) Loaded -- new token is available and fresh enough,
 * b) Cleared token (all sorts of problems as expiration or invalidation).
 * To have more control over event handling, there are subtypes of each major event:
 * - loaded -- anonymous, logged, refreshed and unspecified,
 * - cleared -- expired and unspecified.
 */
public class AccessTokenChangedEvent {

    /**
     * Priority constants for receivers of token change events, kept on the root event so every
     * subtype shares them.
     */
    public static class Priority {
        // Priority of the requester that restricts requests while auth is unavailable.
        public static final int AUTH_RESTRICTED_REQUESTER = 100;
    }

}
