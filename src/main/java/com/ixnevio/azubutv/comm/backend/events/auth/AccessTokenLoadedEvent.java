package com.ixnevio.azubutv.comm.backend.events.auth;

/**
 * New auth token is available and usable now.
 *
 * @see com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent
 */
public class AccessTokenLoadedEvent extends AccessTokenChangedEvent {
}
