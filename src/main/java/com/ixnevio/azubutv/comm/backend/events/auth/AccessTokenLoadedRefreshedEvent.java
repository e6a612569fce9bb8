package com.ixnevio.azubutv.comm.backend.events.auth;

/**
 * New auth token is available and usable now. Specific type: refreshed.
 *
 * @see com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenLoadedEvent
 * @see com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent
 */
public class AccessTokenLoadedRefreshedEvent extends AccessTokenLoadedEvent {
}
