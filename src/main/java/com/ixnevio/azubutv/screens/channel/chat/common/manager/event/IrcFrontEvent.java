/*
 * Event wrapping one payload of any type in a final field.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

public class IrcFrontEvent {

    public final Object payload;

    public IrcFrontEvent(Object payload) {
        this.payload = payload;
    }

}
