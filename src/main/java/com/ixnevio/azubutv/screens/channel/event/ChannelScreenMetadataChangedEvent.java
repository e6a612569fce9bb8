package com.ixnevio.azubutv.screens.channel.event;

/**
 * Sent when any metadata is changed, like title, thumbnail, amount of viewers etc
 *
 * Sent by {@link com.ixnevio.azubutv.screens.channel.manager.ChannelScreenMetadataManager#notifyListeners()}
 */
public class ChannelScreenMetadataChangedEvent {
}
