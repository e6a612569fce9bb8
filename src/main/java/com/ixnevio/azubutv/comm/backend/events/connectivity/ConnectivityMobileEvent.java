package com.ixnevio.azubutv.comm.backend.events.connectivity;

/**
 * Mobile network is what the phone is using (like GSM).
 */
public class ConnectivityMobileEvent extends ConnectivityStateChangedEvent {
}
