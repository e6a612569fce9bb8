/*
 * Field-free event that the metadata manager posts only when the computed channel name changes.
 */
package com.ixnevio.azubutv.screens.channel.event;

public class ChannelNameChangedEvent {
}
