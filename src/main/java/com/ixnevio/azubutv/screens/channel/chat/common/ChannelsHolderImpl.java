/*
 * Stores ChannelInfo per IRCChannelName in a HashMap guarded by the instance lock, and keeps the
 * active channel under a separate lock so reading or switching it does not wait on map work.
 * processChannelsList creates a fresh ChannelUserList for each channel, sharing the EventBus, and
 * then chooses the active channel, using ChannelSelector when more than one channel arrived. A
 * channel name that is not in the map resolves to a single shared empty user list instead of null.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.dto.ChatChannelDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ChannelsHolderImpl implements ChannelsHolder {

    public static final String TAG = "IRC-ChannelsHolderImpl";
    private final HashMap<IRCChannelName, ChannelInfo> channels = new HashMap<>();
    private final EventBus eventBus;
    /**
     * One instance, built with a null channel name, serves every unknown-name lookup; anything
     * added to it stays there, and its count events carry no channel name.
     */
    private final ChannelUserList dummyUserList;

    private IRCChannelName activeChannel;
    private final Object activeChannelLock = new Object();

    public ChannelsHolderImpl(EventBus eventBus) {

        this.eventBus = eventBus;
        dummyUserList = new ChannelUserList(null, eventBus);
    }

    @Override
    public synchronized ChannelUserList getUsersList(String channelName) {
        // Wraps the raw name for the lookup, so the hit depends on IRCChannelName's equals and
        // hashCode.
        ChannelInfo channelInfo = channels.get(new IRCChannelName(channelName));
        return channelInfo != null ? channelInfo.getUsers() : dummyUserList;
    }

    @Override
    public synchronized List<ChannelUserList> getAllUsersLists() {

        LinkedList<ChannelUserList> result = new LinkedList<>();
        Collection<ChannelInfo> chanInfo = channels.values();
        for (ChannelInfo i : chanInfo) {
            result.add(i.getUsers());
        }

        return result;
    }

    @Override
    public synchronized void processChannelsList(List<ChatChannelDTO> channelsList) {

        if (!Tools.isNullOrEmpty(channelsList)) {
            for (ChatChannelDTO channel : channelsList) {
                IRCChannelName ircChannelName = new IRCChannelName(channel.getChannelName());
                ChannelUserList channelUserList = new ChannelUserList(ircChannelName, eventBus);
                // A channel name seen again gets a new, empty user list that replaces the old
                // entry; channels missing from a later list stay in the map.
                channels.put(ircChannelName, new ChannelInfo(channel, channelUserList));
            }

            // Runs under the instance lock, and setActiveChannel then takes activeChannelLock
            // inside it.
            selectActiveChannel(channelsList);
        }
    }

    @Override
    public Set<IRCChannelName> getChannelsListNames() {
        // Returns the HashMap's live key view, unlocked, so later changes made by
        // processChannelsList show through it.
        return channels.keySet();
    }

    @Override
    public ChannelInfo getChannelInfo(IRCChannelName key) {
        return channels.get(key);
    }

    private void selectActiveChannel(List<ChatChannelDTO> channelsList) {

        if (!Tools.isNullOrEmpty(channelsList)) {
            // With a single channel the selector is skipped; when the selector returns null, the
            // first channel is used even if it is marked deleted.
            if (channelsList.size() > 1) {
                ChannelSelector selector = new ChannelSelector(Container.getInstance().getUserLanguage(), Container
                        .getInstance().getPrefManager().getPreferredChatLocale());
                ChatChannelDTO preferredChannel = selector.getPreferredChannel(channelsList);
                if (preferredChannel != null) {
                    setActiveChannel(new IRCChannelName(preferredChannel.getChannelName()));
                    return;
                }
            }
            setActiveChannel(new IRCChannelName(channelsList.get(0).getChannelName()));
        } else {
            setActiveChannel(null);
            Log.wtfWithCooldown("EMPTY_CHANNELS_LIST", 604800000L, new IllegalArgumentException("channelsList = " + channelsList));
        }
    }

    @Override
    public IRCChannelName getActiveChannelName() {
        synchronized (activeChannelLock) {
            return activeChannel;
        }
    }

    @Override
    public void setActiveChannel(IRCChannelName activeChannel) {
        synchronized (activeChannelLock) {
            this.activeChannel = activeChannel;
        }
    }

    @Override
    public boolean isUserChannelOperatorOnChannel(String nick, String channelName) {

        // An unknown channel yields the shared empty list, so the answer is false unless the nick
        // was added to that list.
        ChannelUserList usersList = getUsersList(channelName);
        return usersList.isOp(nick);
    }

}
