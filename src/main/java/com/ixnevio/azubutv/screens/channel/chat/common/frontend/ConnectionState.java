/*
 * Three chat connection states: not connected, connecting, connected.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.frontend;

public enum ConnectionState {
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED;

}
