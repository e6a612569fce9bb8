/*
 * Feeds raw server lines into a tracker that reports its IRCState.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

public interface IRCStateProcessor {
    boolean processServerInfo(String serverResponse);
    IRCState getCurrentState();
    
    void destroy();
}
