/*
 * Thrown by checkTextBeforeSend when the active channel's slow-mode cooldown blocks text.
 */
package com.ixnevio.azubutv.screens.channel.chat.frontend;

public class ChatSlowModeCooldownException extends Exception {
    public ChatSlowModeCooldownException() {
        super();
    }
}
