/*
 * Event addressing an arbitrary payload to one IRC channel. Both constructors store the payload
 * unchanged; the String one first wraps the raw name in a new IRCChannelName.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;

public class IrcChannelEvent {

    public final IRCChannelName ircChannelName;
    public final Object payload;

    public IrcChannelEvent(IRCChannelName ircChannelName, Object payload) {
        this.ircChannelName = ircChannelName;
        this.payload = payload;
    }

    public IrcChannelEvent(String ircChannelName, Object payload) {
        this.ircChannelName = new IRCChannelName(ircChannelName);
        this.payload = payload;
    }
}
