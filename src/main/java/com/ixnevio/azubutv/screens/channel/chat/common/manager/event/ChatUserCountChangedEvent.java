/*
 * Event carrying a user count as a boxed Integer, which may be null.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

public class ChatUserCountChangedEvent {
    public Integer userCount;

    public ChatUserCountChangedEvent(Integer userCount) {
        this.userCount = userCount;
    }
}
