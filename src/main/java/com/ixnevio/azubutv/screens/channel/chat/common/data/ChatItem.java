/*
 * One chat line for display: the sender, the text with its color split out, its kind (normal,
 * private or info), the time, the channel and the user's own nick. The message constructor parses
 * the raw text through ColorsParser. getUiReady returns a copy in which the sender and own nick
 * are converted for the UI.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.data;

import com.ixnevio.azubutv.screens.channel.chat.common.ColorsParser;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCResources;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCUser;

import java.util.Date;

public class ChatItem {

    public static enum Type {
        NORMAL,
        PRIVATE,
        INFO
    }

    protected IRCUser user;
    protected Type type = Type.NORMAL;
    protected int color;
    /**
     * Timestamp defaults to the moment of construction; setDate replaces it.
     */
    protected Date date = new Date();
    protected String text;
    protected IRCChannelName channel;
    /**
     * Tracked separately from type; setPrivateMessage does not change it.
     */
    protected boolean incomingPrivate;
    protected String myNick;

    public ChatItem() {
        super();
    }

    public ChatItem(IRCUser user, String message) {
        super();
        this.user = user;
        // Both ColorsParser calls take the raw message, so the color is still found even though
        // the stored text has the special characters removed.
        this.color = ColorsParser.getColorFrom(message);
        this.text = ColorsParser.removeSpecials(message);
    }

    /**
     * Shallow copy used only by getUiReady; user and date are the same objects as in source until
     * getUiReady replaces user.
     */
    private ChatItem(ChatItem source) {
        this.user = source.user;
        this.myNick = source.myNick;
        this.text = source.text;
        this.type = source.type;
        this.color = source.color;
        this.date = source.date;
        this.channel = source.channel;
        this.incomingPrivate = source.incomingPrivate;
    }

    public ChatItem getUiReady() {
        ChatItem result = new ChatItem(this);
        // user must be non-null because its getUiReady is called here, so an item built with the
        // no-argument constructor needs setUser first.
        result.user = this.user.getUiReady();
        result.myNick = IRCResources.unfixDigitFirstNick(this.myNick);
        return result;
    }

    public IRCUser getUser() {
        return user;
    }

    public void setUser(IRCUser user) {
        this.user = user;
    }

    public String getText() {
        return text;
    }

    public void setTexts(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isPrivateMessage() {
        return type == Type.PRIVATE;
    }

    /**
     * Clearing only turns PRIVATE back into NORMAL. For example, setPrivateMessage(false) on an
     * INFO item leaves it INFO.
     */
    public void setPrivateMessage(boolean privateMessage) {
        if (privateMessage) {
            this.type = Type.PRIVATE;
        } else {
            if (this.type == Type.PRIVATE) {
                this.type = Type.NORMAL;
            }
        }
    }

    public ChatItem.Type getType() {
        return type;
    }

    public void setType(ChatItem.Type type) {
        this.type = type;
    }

    /**
     * Wraps the raw name so later channel comparisons ignore case.
     */
    public void setChannelName(String channel) {
        this.channel = new IRCChannelName(channel);
    }

    public void setChannelName(IRCChannelName channel) {
        this.channel = channel;
    }

    public IRCChannelName getChannel() {
        return this.channel;
    }

    public void setChannel(IRCChannelName channel) {
        this.channel = channel;
    }

    public boolean isIncomingPrivate() {
        return incomingPrivate;
    }

    public void setIncomingPrivate(boolean incomingPrivate) {
        this.incomingPrivate = incomingPrivate;
    }

    public String getMyNick() {
        return myNick;
    }

    public void setMyNick(String myNick) {
        this.myNick = myNick;
    }
}
