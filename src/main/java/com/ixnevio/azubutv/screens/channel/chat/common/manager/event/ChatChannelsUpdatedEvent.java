/*
 * Event pairing the list of known chat channels with the name of the current one. Both fields are
 * final, but the list is stored as given, so its contents can still change.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;

import java.util.List;

public class ChatChannelsUpdatedEvent {

    public final List<ChannelInfo> chatChannelList;
    public final IRCChannelName current;

    public ChatChannelsUpdatedEvent(List<ChannelInfo> chatChannelList, IRCChannelName current) {
        this.chatChannelList = chatChannelList;
        this.current = current;
    }

}
