package com.ixnevio.azubutv.comm.backend.events.connectivity;

/**
 * Wi-Fi has connected.
 */
public class ConnectivityWifiConnectedEvent extends ConnectivityWifiEvent {
}
