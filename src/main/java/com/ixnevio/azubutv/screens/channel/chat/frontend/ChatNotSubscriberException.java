/*
 * Thrown by checkTextBeforeSend when subscribers-only mode blocks text.
 */
package com.ixnevio.azubutv.screens.channel.chat.frontend;

public class ChatNotSubscriberException extends Exception {

    public ChatNotSubscriberException() {
        super();
    }
}
