/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager;

public class ChatSubscribersModeManager {
}
