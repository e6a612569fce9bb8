/*
 * Contract for a registry of chat channels keyed by IRCChannelName, each carrying its user list,
 * plus a notion of one active channel. Some lookups take raw String names and others
 * IRCChannelName, and processChannelsList loads channels from DTOs.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.dto.ChatChannelDTO;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;

import java.util.List;
import java.util.Set;

public interface ChannelsHolder {

    ChannelUserList getUsersList(String channelName);

    List<ChannelUserList> getAllUsersLists();

    void processChannelsList(List<ChatChannelDTO> channelsList);

    Set<IRCChannelName> getChannelsListNames();

    ChannelInfo getChannelInfo(IRCChannelName name);

    IRCChannelName getActiveChannelName();

    void setActiveChannel(IRCChannelName name);

    boolean isUserChannelOperatorOnChannel(String nick, String name);
}
