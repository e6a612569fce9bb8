/*
 * A field-free event with an explicit empty constructor; only its type signals anything.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

public class ChatFontSizeChangedEvent {
    public ChatFontSizeChangedEvent() {
    }
}
