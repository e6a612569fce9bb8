/*
 * Empty subclass of PhoneStateChangedEvent, so any check for the parent type also matches it.
 */
package com.ixnevio.azubutv.screens.channel.event.phone;

public class PhoneConversationStartEvent extends PhoneStateChangedEvent {
}
