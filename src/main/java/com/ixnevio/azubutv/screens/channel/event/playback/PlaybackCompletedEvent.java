/*
 * Carries no data; LocalPlaybackCompletedEvent extends it, so parent-type checks match both.
 */
package com.ixnevio.azubutv.screens.channel.event.playback;

public class PlaybackCompletedEvent {
}
