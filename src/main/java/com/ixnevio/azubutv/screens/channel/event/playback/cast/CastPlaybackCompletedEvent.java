/*
 * Adds nothing to PlaybackCompletedEvent, serving only as a distinct subtype of it.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.cast;

import com.ixnevio.azubutv.screens.channel.event.playback.PlaybackCompletedEvent;

public class CastPlaybackCompletedEvent extends PlaybackCompletedEvent {

}
