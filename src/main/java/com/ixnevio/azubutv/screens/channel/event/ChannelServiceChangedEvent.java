/*
 * Carries no fields, so only its type distinguishes it from other messages.
 */
package com.ixnevio.azubutv.screens.channel.event;

public class ChannelServiceChangedEvent {
}
