/*
 * Serializable connection details for one chat: the server, the channel name, the user's nick, an
 * extra string and the linked ChannelInfo. The copy constructor and getUiReady make shallow
 * copies. getUiReady also passes the nick through IRCResources.unfixDigitFirstNick, so the stored
 * instance keeps its nick while the UI receives the converted one.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.data;

import com.ixnevio.azubutv.screens.channel.chat.common.IRCResources;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    //===================================================================================================================================================================================
    // Variables
    //===================================================================================================================================================================================
    private static final long serialVersionUID = 1L;
    private String ircServer;
    /**
     * Wrapped in IRCChannelName so channel comparisons ignore case.
     */
    private IRCChannelName channelName;
    /**
     * Nick in the form held for the connection; getUiReady returns a copy in which it has been
     * passed through IRCResources.unfixDigitFirstNick.
     */
    private String userNick;
    private String extra;
    /**
     * Shared by reference between copies, so a change made to it through one ChatInfo is visible
     * through every copy.
     */
    private ChannelInfo channelInfo;

    //===================================================================================================================================================================================
    // Constructor Methods
    //===================================================================================================================================================================================
    public ChatInfo() {
        // Every field starts null, and the setters fill them in.
        super();
    }

    /**
     * Shallow copy. The strings are immutable and IRCChannelName has only final fields, so
     * channelInfo is the only shared object that can change after copying.
     */
    public ChatInfo(ChatInfo source) {
        super();
        this.ircServer = source.ircServer;
        this.channelName = source.channelName;
        this.channelInfo = source.channelInfo;
        this.userNick = source.userNick;
        this.extra = source.extra;
    }

    //===================================================================================================================================================================================
    // Public Methods
    //===================================================================================================================================================================================
    public ChatInfo getUiReady() {
        // Works on a copy so this instance keeps its original nick; only userNick differs between
        // the two.
        ChatInfo result = new ChatInfo(this);
        result.userNick = IRCResources.unfixDigitFirstNick(this.userNick);
        return result;
    }

    //===================================================================================================================================================================================
    // Getters & Setters
    //===================================================================================================================================================================================
    public String getIrcServer() {
        return ircServer;
    }

    public void setIrcServer(String ircServer) {
        this.ircServer = ircServer;
    }

    public IRCChannelName getChannelName() {
        return channelName;
    }

    public void setChannelName(IRCChannelName channelName) {
        this.channelName = channelName;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }
}
