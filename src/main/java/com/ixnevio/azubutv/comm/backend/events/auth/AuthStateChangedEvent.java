package com.ixnevio.azubutv.comm.backend.events.auth;

/**
 * Post this event to update state of auth features like activities, menu items.
 */
public class AuthStateChangedEvent {
}
