/*
 * Slow-mode query whose only method always returns false.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager;

public class ChatSlowModeManager {

    public boolean isSlowMode() {
        return false;
    }
}
