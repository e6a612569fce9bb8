/*
 * Mutable event carrying, for one channel, the nicknames in each of five roles: global moderator,
 * staff, admin, broadcaster and channel moderator. A producer fills it through the setters and a
 * consumer reads the lists back; each list matches one ChatUserRolesManager.UserRoles value and
 * the List<String> that updateNicks takes.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager.event;

import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;

import java.util.List;

public class IrcChatUserRoleAvailableEvent {
    /**
     * Every list stays null until its setter runs, and lists are stored by reference.
     */
    private List<String> globalModNicks;
    private List<String> staffNicks;
    private List<String> adminNicks;
    private List<String> broadcasterNicks;
    private List<String> channelModNicks;
    /**
     * Channel the role lists belong to; null until setChannelName is called.
     */
    private IRCChannelName channelName;

    public List<String> getGlobalModNicks() {
        return globalModNicks;
    }

    public List<String> getStaffNicks() {
        return staffNicks;
    }

    public List<String> getAdminNicks() {
        return adminNicks;
    }

    public List<String> getBroadcasterNicks() {
        return broadcasterNicks;
    }

    public List<String> getChannelModNicks() {
        return channelModNicks;
    }

    public void setGlobalModNicks(List<String> globalModNicks) {
        this.globalModNicks = globalModNicks;
    }

    public void setStaffNicks(List<String> staffNicks) {
        this.staffNicks = staffNicks;
    }

    public void setAdminNicks(List<String> adminNicks) {
        this.adminNicks = adminNicks;
    }

    public void setBroadcasterNicks(List<String> broadcasterNicks) {
        this.broadcasterNicks = broadcasterNicks;
    }

    public void setChannelModNicks(List<String> channelModNicks) {
        this.channelModNicks = channelModNicks;
    }

    public void setChannelName(IRCChannelName channelName) {
        this.channelName = channelName;
    }

    public IRCChannelName getChannelName() {
        return channelName;
    }
}
