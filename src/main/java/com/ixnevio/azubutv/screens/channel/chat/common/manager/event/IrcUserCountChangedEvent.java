/*
 * Printable event carrying a user count as a primitive int, so it is never null; toString gives
 * IrcUserCountChangedEvent{42} for a count of 42.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

import com.ixnevio.azubutv.base.events.Printable;

public class IrcUserCountChangedEvent implements Printable {

    public final int count;

    public IrcUserCountChangedEvent(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IrcUserCountChangedEvent{");
        sb.append(count);
        sb.append("}");
        return sb.toString();
    }
}
