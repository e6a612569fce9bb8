/*
 * Empty event posted by ChannelFollowingModel on every change; listeners re-read the model.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.following;

public class FollowingStateChangedEvent {
}
