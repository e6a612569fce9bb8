/*
 * Builds an outgoing IRC line: append adds a space-separated token and colonedAppend adds a
 * ':'-prefixed trailing parameter, e.g. append("PRIVMSG").append("#c").colonedAppend("hi all")
 * gives "PRIVMSG #c :hi all".
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

public class IRCStringBuilder {

    private StringBuilder sb = new StringBuilder();

    public IRCStringBuilder append(String str) {
        if (sb.length() < 1) {
            sb.append(str);
        } else {
            sb.append(" ").append(str);
        }

        return this;
    }

    public IRCStringBuilder colonedAppend(String str) {
        if (sb.length() < 1) {
            sb.append(":");
        } else {
            sb.append(" :");
        }

        sb.append(str);

        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
