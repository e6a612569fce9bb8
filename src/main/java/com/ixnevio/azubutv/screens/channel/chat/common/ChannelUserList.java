/*
 * Holds the users of one IRC channel in a TreeSet, with every mutating method guarded by the
 * instance lock. Adds, removals and clear that change the set's size post a count event on the
 * EventBus, wrapped in IrcChannelEvent and IrcFrontEvent with this list's channel name. Nick and
 * mode changes replace entries by remove-then-add and post nothing, since the size stays the same.
 * Lookups by nick scan the whole set.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcChannelEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcFrontEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcUserCountChangedEvent;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ChannelUserList {

    public static final String TAG = "IRC-ChannelUserList";
    /**
     * TreeSet decides duplicates with IRCUser's compareTo, so an entry comparing equal to a stored
     * one is rejected and add returns false.
     */
    private final Set<IRCUser> users = new TreeSet<IRCUser>();
    private final IRCChannelName ircChannelName;
    private final EventBus eventBus;

    public ChannelUserList(IRCChannelName ircChannelName, EventBus eventBus) {

        this.ircChannelName = ircChannelName;
        this.eventBus = eventBus;
    }

    public synchronized boolean addUser(IRCUser user) {

        boolean result;
        if (user == null) {
            result = false;
        } else {
            // Only a real insertion posts a count event; a null or duplicate user returns false
            // silently.
            result = users.add(user);
            if (result) {
                notifyCountChanged();
            }
        }

        return result;
    }

    /**
     * Takes a space-separated list of names, counts only those the set accepted as new, and posts
     * a single event for the whole batch rather than one per name.
     */
    public synchronized int addUsers(String users) {

        int result;
        if (Tools.isNullOrEmpty(users)) {
            result = 0;
        } else {
            result = 0;
            // split(" ") keeps empty tokens between consecutive spaces, e.g. "a  b" gives "a", ""
            // and "b", and each token is passed to createIRCUserFromPlain.
            String[] userArray = users.split(" ");
            for (String user : userArray) {
                if (this.users.add(IRCUser.createIRCUserFromPlain(user))) {
                    result++;
                }
            }

            if (result > 0) {
                notifyCountChanged();
            }
        }

        return result;
    }

    public synchronized void clear() {

        // Clearing an already empty list posts no event.
        if (!users.isEmpty()) {
            users.clear();
            notifyCountChanged();
        }
    }

    public synchronized boolean addUser(String name) {

        boolean result;
        if (Tools.isNullOrEmpty(name)) {
            result = false;
        } else {
            result = users.add(IRCUser.createIRCUserFromPlain(name));
            if (result) {
                notifyCountChanged();
            }
        }

        return result;
    }

    public synchronized boolean removeUser(String name) {

        boolean result;
        if (Tools.isNullOrEmpty(name)) {
            result = false;
        } else {
            // The stored entry is removed: the set orders users by status, so a fresh IRCUser of
            // that name would miss an op or a voiced user.
            IRCUser userToRemove = findUserByNickname(name);
            result = userToRemove != null && users.remove(userToRemove);
            if (result) {
                notifyCountChanged();
            }
        }

        return result;
    }

    public synchronized boolean changeUserNick(String userOldNick, String userNewNick) {

        boolean result = false;

        // Both nicks are required; the method returns false without looking anything up if either
        // is null or empty.
        if (Tools.isNullOrEmpty(userOldNick) || Tools.isNullOrEmpty(userNewNick)) {
            return result;
        }

        IRCUser user = findUserByNickname(userOldNick);
        if (user != null) {
            // The entry is taken out before its nick changes and put back afterwards, so the
            // TreeSet places it using its updated fields.
            users.remove(user);
            user.setNick(userNewNick);
            users.add(user);
            result = true;
        }

        return result;
    }

    /**
     * The first token holds the mode characters, which are fed one by one to a ModeParser; the
     * i-th user command it yields is applied to the i-th nick after that token. A command with
     * fewer than two tokens does nothing.
     */
    public synchronized void processChannelModeChanges(String command) {

        if (Tools.isNullOrEmpty(command)) {
            return;
        }
        String[] parts = command.split(" ");
        if (parts.length < 2) {
            return;
        }

        ModeParser parser = new ModeParser();
        for (int i = 0; i < parts[0].length(); i++) {
            parser.processChar(parts[0].charAt(i));
        }
        List<ModeParser.ModeUserCommand> commands = parser.getCommands();

        if (commands.size() <= 0) { // No user commands
            return;
        }

        for (int i = 1; i < parts.length; i++) {
            // Nicks beyond the number of parsed commands are ignored, e.g. one command followed by
            // three nicks touches only the first nick.
            if (commands.size() < i) { // Not valid nicks that follows command chars
                break;
            }
            String nick = parts[i];

            IRCUser user = findUserByNickname(nick);
            if (user != null) {
                ModeParser.ModeUserCommand command1 = commands.get(i - 1);
                // A null result from apply means no change; otherwise the new user replaces the
                // stored one. A nick not in the set is skipped.
                IRCUser newUser = command1.apply(user);
                if (newUser != null) {
                    users.remove(user);
                    users.add(newUser);
                }
            }
        }

    }

    /**
     * Not synchronized itself; the lock is held only inside findUserByNickname, and the status is
     * read after that call returns.
     */
    public IRCUser.Status getUserStatusByNickname(String name) {

        if (!Tools.isNullOrEmpty(name)) {
            IRCUser user = findUserByNickname(name);
            if (user != null) {
                return user.getStatus();
            }
        }

        return null;
    }

    /**
     * Case-sensitive exact match on the nick, returning the first hit in set order or null.
     */
    public synchronized IRCUser findUserByNickname(String name) {

        IRCUser result = null;
        for (IRCUser user : users) {
            if (user.getNick().equals(name)) {
                result = user;
                break;
            }
        }

        return result;
    }

    @Override
    public synchronized String toString() {

        StringBuilder sb = new StringBuilder();
        for (IRCUser user : users) {
            sb.append(user.toString()).append("\n");
        }

        return sb.toString();
    }

    public boolean isOp(String name) {
        if (!Tools.isNullOrEmpty(name)) {
            IRCUser user = findUserByNickname(name);
            if (user != null) {
                return user.isOp();
            }
        }

        return false;
    }

    /**
     * Runs while the caller holds the lock, so the posted count is the size right after that
     * change.
     */
    private void notifyCountChanged() {

        int totalUsers = users.size();
        eventBus.post(new IrcFrontEvent(new IrcChannelEvent(ircChannelName, new IrcUserCountChangedEvent(totalUsers))));
    }
}
