package com.ixnevio.azubutv.screens.channel.event;

/**
 * Notifies that something controlling playback was changed
 */
public class PlaybackControlChangedEvent {
}
