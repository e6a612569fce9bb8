package com.ixnevio.azubutv.comm.backend.events.auth;

/**
 * There isn't valid auth token now. It is expired.
 * @see com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent
 */
public class AccessTokenClearedExpiredEvent extends AccessTokenClearedEvent {
}
