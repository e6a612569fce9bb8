/*
 * Printable event reporting whether subscriber mode is on. toString renders the class name with
 * the flag in braces, for example IrcSubscriberModeStateChangedEvent{false} when the mode is off.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

import com.ixnevio.azubutv.base.events.Printable;

public class IrcSubscriberModeStateChangedEvent implements Printable {

    public final boolean subscriberMode;

    public IrcSubscriberModeStateChangedEvent(boolean subscriberMode) {
        this.subscriberMode = subscriberMode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IrcSubscriberModeStateChangedEvent{");
        sb.append(subscriberMode);
        sb.append("}");
        return sb.toString();
    }
}
