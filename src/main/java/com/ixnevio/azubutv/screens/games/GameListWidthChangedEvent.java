package com.ixnevio.azubutv.screens.games;

/**
 * Fired when the width of the games list was changed,
 * all related items need to be recalculated according new width.
 *
 */
public class GameListWidthChangedEvent {
}
