/*
 * An event that carries the chosen language string exactly as given, with no checks.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

@SuppressWarnings("UnusedDeclaration")
public class ChatLangSelectedByUserEvent {
    public String lang;

    public ChatLangSelectedByUserEvent(String lang) {
        this.lang = lang;
    }
}
