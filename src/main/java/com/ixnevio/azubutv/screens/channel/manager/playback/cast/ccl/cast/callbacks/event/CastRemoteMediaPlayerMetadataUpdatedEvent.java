/*
 * Data-free event posted when the remote media player's metadata is updated.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event;

public class CastRemoteMediaPlayerMetadataUpdatedEvent {

}
