/*
 * Event type with no fields, posted when subscription availability is refreshed.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.subscription;

public class ChannelSubscriptionAvailabilityChangedEvent {
}
