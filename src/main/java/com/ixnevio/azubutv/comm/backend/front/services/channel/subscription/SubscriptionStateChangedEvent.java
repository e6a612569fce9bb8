package com.ixnevio.azubutv.comm.backend.front.services.channel.subscription;

/**
 * Payload-free marker posted on the channel bus when ChannelSubscriptionModel.isSubscribed()
 * changes; listeners read the value from the model.
 */
public class SubscriptionStateChangedEvent {
}
