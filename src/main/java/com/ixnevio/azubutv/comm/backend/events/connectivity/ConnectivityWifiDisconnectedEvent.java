package com.ixnevio.azubutv.comm.backend.events.connectivity;

/**
 * Wi-Fi has disconnected.
 */
public class ConnectivityWifiDisconnectedEvent extends ConnectivityWifiEvent {
}
