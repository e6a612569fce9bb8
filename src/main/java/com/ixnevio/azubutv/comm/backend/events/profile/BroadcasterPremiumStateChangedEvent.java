package com.ixnevio.azubutv.comm.backend.events.profile;

/**
 * Info about (negative) changes of broadcaster premium state (paid broadcasting)
 */
public class BroadcasterPremiumStateChangedEvent {
}
