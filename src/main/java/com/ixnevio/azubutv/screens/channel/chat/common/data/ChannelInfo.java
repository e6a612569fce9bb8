/*
 * Holds per-channel chat state: the channel's language data from the API, its user list, the
 * parsed notice info, and flags for whether the channel is active and joined.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.data;

import com.ixnevio.azubutv.dto.ChatChannelDTO;
import com.ixnevio.azubutv.screens.channel.chat.common.ChannelUserList;
import com.ixnevio.azubutv.utils.Tools;

public class ChannelInfo {
    private final ChatChannelDTO langInfo;
    private final ChannelUserList users;
    /**
     * volatile so a change made on one thread is seen by readers on other threads.
     */
    private volatile boolean isActive;
    private IxnevioBotInfo noticeInfo;
    private boolean joined;

    public ChannelInfo(ChatChannelDTO langInfo, ChannelUserList users) {
        this.langInfo = langInfo;
        this.users = users;
        this.noticeInfo = new IxnevioBotInfo();
    }

    /**
     * The copy shares the source's user list and notice info objects, and isActive and joined
     * start as false rather than being copied.
     */
    public ChannelInfo(ChannelInfo source) {
        langInfo = source.langInfo;
        users = source.users;
        noticeInfo = source.noticeInfo;
    }

    public String getLanguage() {
        // Prefers the language endonym, falls back to the language name when the endonym is empty,
        // and gives "" when the DTO has no language.
        return langInfo.getLanguage() != null ? (!Tools.isNullOrEmpty(langInfo.getLanguage().getEndonym()) ? langInfo.getLanguage().getEndonym()
                : langInfo.getLanguage().getName()) : "";
    }

    public ChatChannelDTO getLangInfo() {
        return langInfo;
    }

    public ChannelUserList getUsers() {
        return users;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public IxnevioBotInfo getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(IxnevioBotInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }
}
