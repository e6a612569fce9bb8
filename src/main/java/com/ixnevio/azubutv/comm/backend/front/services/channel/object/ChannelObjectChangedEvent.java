/*
 * Empty event type, given to the channel model's requester as its change-notification class.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.object;

public class ChannelObjectChangedEvent {
}
