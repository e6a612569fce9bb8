package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

/**
 * Common type of the listeners that BrightcoveEventDispatcher notifies about player events.
 */
public interface BrightcoveEventListener {
}
