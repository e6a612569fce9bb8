/*
 * Marker event carrying no fields; its type signals the change.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

public class ChatSubscribersModeStateChangedEvent {
}
