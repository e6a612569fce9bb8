/*
 * Empty subclass of PlaybackCompletedEvent, so it also counts as a PlaybackCompletedEvent by type.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove;

import com.ixnevio.azubutv.screens.channel.event.playback.PlaybackCompletedEvent;

public class LocalPlaybackCompletedEvent extends PlaybackCompletedEvent {
}
