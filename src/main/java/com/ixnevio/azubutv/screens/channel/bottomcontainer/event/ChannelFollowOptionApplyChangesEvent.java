/*
 * An event with no fields; subscribers react to its type alone.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

public class ChannelFollowOptionApplyChangesEvent {
}
