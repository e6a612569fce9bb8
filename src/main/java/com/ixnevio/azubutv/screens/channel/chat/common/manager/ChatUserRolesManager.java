/*
 * Keeps, for each of five chat user roles, the set of nicknames holding it. The constructor runs
 * reset so every role has an empty set before updateNicks adds names; reset later swaps in fresh
 * empty sets, and getUsersRoles returns the live map itself.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.manager;

import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatUserRolesManager {

    public enum UserRoles {
        GlobalModerator,
        ChannelModerator,
        Staff,
        Administrator,
        Broadcaster
    }

    private static final String TAG = ChatUserRolesManager.class.getSimpleName();

    private HashMap<UserRoles, Set<String>> usersRoles;
    private EventBus eventBus;


    public ChatUserRolesManager(EventBus eventBus) {
        this.eventBus = eventBus;
        usersRoles = new HashMap<>();
        reset();
    }

    /**
     * Relies on reset having filled the map, so the lookup is non-null; duplicate nicks collapse
     * in the HashSet, and one log line is written per nick.
     */
    public void updateNicks(UserRoles role, List<String> nicks) {
        Set<String> roleNicks = usersRoles.get(role);
        for (String nick : nicks) {
            Log.d(TAG, "USER ROLE " + role.toString() + " UPDATED TO " + nick);
            roleNicks.add(nick);
        }
    }

    public void reset() {
        usersRoles.put(UserRoles.GlobalModerator, new HashSet<String>());
        usersRoles.put(UserRoles.ChannelModerator, new HashSet<String>());
        usersRoles.put(UserRoles.Staff, new HashSet<String>());
        usersRoles.put(UserRoles.Administrator, new HashSet<String>());
        usersRoles.put(UserRoles.Broadcaster, new HashSet<String>());
    }

    public HashMap<UserRoles, Set<String>> getUsersRoles() {
        return usersRoles;
    }
}
