package com.ixnevio.azubutv.screens.channel.chat.common;

/**
 * Each comment below describes the constant just above it, not the one after it.
 */
enum IRCState {

    INITIAL,
    // initial state of connection object. All parameters are set in it
    NOT_CONNECTED,
    // no connection but parameters are not reset.
    CONNECTED,
    // connection established thru socket
    JOINED          // joined channel
}
