/*
 * Printable event reporting whether slow mode is on. toString renders the class name followed by
 * the flag in braces, for example IrcSlowModeStateChangedEvent{true}.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

import com.ixnevio.azubutv.base.events.Printable;

public class IrcSlowModeStateChangedEvent implements Printable {

    public final boolean slowMode;

    public IrcSlowModeStateChangedEvent(boolean slowMode) {
        this.slowMode = slowMode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IrcSlowModeStateChangedEvent{");
        sb.append(slowMode);
        sb.append("}");
        return sb.toString();
    }
}
