/*
 * Has no fields; receivers tell it apart from other messages by its type alone.
 */
package com.ixnevio.azubutv.screens.channel.event;

public class CloseChannelEvent {
}
