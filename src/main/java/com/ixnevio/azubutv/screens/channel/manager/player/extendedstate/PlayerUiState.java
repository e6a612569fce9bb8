package com.ixnevio.azubutv.screens.channel.manager.player.extendedstate;

/** High-level player UI state. */
public enum PlayerUiState {
    LIVE,
    VOD,
    OFFLINE,
    /**
     * This is the fallback when neither the player mode nor the loaded data decides the state.
     */
    UNKNOWN
}
