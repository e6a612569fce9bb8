/*
 * Event naming the nickname that was clicked, in a final field.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

public class ChatUserNicknameClickEvent {

    public final String nickname;

    public ChatUserNicknameClickEvent(String nickname) {
        this.nickname = nickname;
    }
}
