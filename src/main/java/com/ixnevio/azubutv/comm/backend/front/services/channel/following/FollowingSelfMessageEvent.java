/*
 * Empty event type; its type alone is the message, and it carries no data.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.following;

public class FollowingSelfMessageEvent {
}
