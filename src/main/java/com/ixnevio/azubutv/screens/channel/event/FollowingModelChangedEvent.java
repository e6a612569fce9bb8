/*
 * An empty class whose type alone carries the message, with no payload.
 */
package com.ixnevio.azubutv.screens.channel.event;

public class FollowingModelChangedEvent {
}
