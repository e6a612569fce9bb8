/*
 * Represents a chat member whose identity is the nick alone: equals, hashCode and the zero case of
 * compareTo look only at the nick, while a set of statuses records op and voice.
 * createIRCUserFromPlain reads name tokens with '@' or '+' prefixes, and getStatus and toString
 * rank OP over VOICE over NONE. clone makes a fully separate copy for ModeParser commands to
 * change, and getUiReady makes a display copy with the digit-fix '_' removed.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.utils.Tools;

import java.util.HashSet;
import java.util.Set;

public class IRCUser implements Cloneable, Comparable<IRCUser> {

    public static final String TAG ="IRCUser";

    private String nick;

    private Set<Status> statusSet = new HashSet<>();

    public IRCUser() {
    }

    /**
     * An empty or null nick throws; a null status becomes NONE, which stays in the set even after
     * OP or VOICE is added later.
     */
    public IRCUser(Status userStatus, String nick) {
        if (Tools.isNullOrEmpty(nick)) {
            throw new NullPointerException("IRC user nick can not be null!");
        }

        if (userStatus != null) {
            addStatus(userStatus);
        } else {
            addStatus(Status.NONE);
        }

        setNick(nick);
    }

    /**
     * shallow copy constructor - shares the status set with the source user
     */
    private IRCUser(IRCUser blueprint) {
        // Shares the status set, so status changes on a copy from getUiReady show on this user
        // too.
        statusSet = blueprint.statusSet;
        nick = blueprint.nick;
    }

    public IRCUser(String nick) {
        this(null, nick);
    }

    public static IRCUser createIRCUserFromPlain(String plainString) {
        IRCUser result = null;
        if (!Tools.isNullOrEmpty(plainString)) {

            switch (plainString.charAt(0)) {
                case '@':
                    if (plainString.length() > 1) {
                        result = new IRCUser(IRCUser.Status.OP, plainString.substring(1));
                    }
                    break;
                case '+':
                    if (plainString.length() > 1) {
                        result = new IRCUser(IRCUser.Status.VOICE, plainString.substring(1));
                    }
                    break;
                default:
                    result = new IRCUser(IRCUser.Status.NONE, plainString);
                    break;
            }
        }

        return result;
    }
    
    public IRCUser getUiReady () {
        IRCUser result = new IRCUser(this);
        result.nick = IRCResources.unfixDigitFirstNick(nick);
        return result;
    }

    
    @Override
    public int hashCode() {
        // nick must be set first; a user from the no-arg constructor without setNick throws
        // NullPointerException here and in equals.
        return nick.hashCode();
    }

    @Override
    public boolean equals(Object what) {
        // Status is ignored, so '@bob' and 'bob' are equal and a HashSet keeps only one of them.
        return what != null && what instanceof IRCUser
                ? nick.equals(((IRCUser) what).nick)
                : false;
    }

    public boolean equalsName(String name) {
        return !Tools.isNullOrEmpty(nick) ? nick.equals(name) : false;
    }

    @Override
    public int compareTo(IRCUser another) {
        // A null argument sorts this user first.
        int result = -1;

        if (another != null) {
            result = nick.compareTo(another.nick);
            // different nicks are ordered by status first
            if (result != 0) {
                // Status ordinals OP=0, VOICE=1, NONE=2 put ops first: OP 'zed' against NONE 'amy'
                // gives 0-2=-2, so 'zed' sorts before 'amy'; equal statuses fall back to nick
                // order.
                int statusCompare = getStatus().ordinal() - another.getStatus().ordinal();
                if (statusCompare != 0) {
                    result = statusCompare;
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        if (statusSet.contains(Status.OP)) {
            return "@" + nick;
        } else if (statusSet.contains(Status.VOICE)) {
            return "+" + nick;
        } else {
            return nick;
        }
    }

    @Override
    public IRCUser clone() {
        // Copies the status set, so changes to the clone never reach this user.
        IRCUser result = new IRCUser();
        result.setNick(new String(nick));
        result.setStatusSet(new HashSet<>(statusSet));

        return result;
    }

    public Status getStatus() {
        if (statusSet.contains(Status.OP)) {
            return Status.OP;
        } else if (statusSet.contains(Status.VOICE)) {
            return Status.VOICE;
        } else {
            return Status.NONE;
        }
    }

    public boolean isOp() {
        return statusSet.contains(Status.OP);
    }

    public boolean isVoice() {
        return statusSet.contains(Status.VOICE);
    }

    public boolean addStatus(Status newStatus) {

        return newStatus != null ? statusSet.add(newStatus) : false;
    }

    public boolean removeStatus(Status status) {
        return status != null ? statusSet.remove(status) : false;
    }

    public String getNick() {
        return nick;
    }

    public IRCUser setNick(String nick) {
        this.nick = nick;
        return this;
    }

    public Set<Status> getStatusSet() {
        return statusSet;
    }

    public void setStatusSet(Set<Status> statusSet) {
        this.statusSet = statusSet;
    }

    public enum Status {
        OP, VOICE, NONE
    }
}
