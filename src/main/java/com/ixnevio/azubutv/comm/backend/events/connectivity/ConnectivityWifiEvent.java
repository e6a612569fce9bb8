package com.ixnevio.azubutv.comm.backend.events.connectivity;

/**
 * Wi-Fi connectivity has changed.
 */
public class ConnectivityWifiEvent extends ConnectivityStateChangedEvent {
}
