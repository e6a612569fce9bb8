package com.ixnevio.azubutv.comm.backend.events.connectivity;

/**
 * Superclass of all connectivity events. Listeners interested in any connectivity state change,
 * not just the particular one, can register for this event.
 */
public class ConnectivityStateChangedEvent {
}
