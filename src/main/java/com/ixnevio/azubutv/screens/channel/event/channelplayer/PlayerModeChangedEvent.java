/*
 * Carries one PlayerStateManager.Mode value, set at construction, in a public field that is not
 * final and so can be reassigned later.
 */
package com.ixnevio.azubutv.screens.channel.event.channelplayer;

import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;

public class PlayerModeChangedEvent {
    public PlayerStateManager.Mode mode;

    public PlayerModeChangedEvent(PlayerStateManager.Mode mode) {
        this.mode = mode;
    }
}
