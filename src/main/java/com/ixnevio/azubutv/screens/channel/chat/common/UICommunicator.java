/*
 * Callbacks that pass info codes, chat items, ignore-list data and private echoes from the IRC
 * side to the UI; sendChatInfoToUI comes in two forms, taking either an IRCUser or a String
 * person.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatItem;

public interface UICommunicator {
    void sendChatInfoToUI(int commandCode, String message, IRCUser person);

    void sendChatInfoToUI(int commandCode, String message, String person);

    void sendChatItemToUI(ChatItem toUi);

    void sendIgnoreAddToUI(IRCUser user);

    void sendIgnoreListToUI(IgnoreList ignoreList);

    void sendPrivateEcho(String channel, String text);
}
