/*
 * Keeps one ChatChannelFrontend per IRC channel name, tracks which one is active, and routes
 * incoming IRC events and chat items to them. updateChannels rebuilds the set from a channel list
 * and reuses existing frontends, so their adapters and state carry over. New frontends are
 * registered on the channel screen bus, and dropped ones are unregistered from it. Private
 * messages go to every channel; channel messages go to the named channel or, when no name is
 * given, to the active one. A change of active channel is announced with
 * ChatActiveChannelChangedEvent on the manager's bus.
 */
package com.ixnevio.azubutv.screens.channel.chat.frontend;

import android.app.Activity;

import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmoticonsChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatActiveChannelChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcChannelEvent;
import com.ixnevio.azubutv.screens.channel.manager.ChannelServiceConnector;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class ChatChannelsManager {

    public static final String TAG = ChatChannelsManager.class.getSimpleName();

    private EmProcessor emProcessor;

    private final Map<IRCChannelName, ChatChannelFrontend> channels = new HashMap<>();

    private ChatChannelFrontend active;
    private final Activity context;
    private final EventBus eventBus;
    private final EventBus channelScreenEventBus;
    private final ChannelScreenMetadataManager channelScreenMetadataManager;
    private final ChannelServiceConnector channelServiceConnector;

    public ChatChannelsManager(Activity context, EventBus eventBus, EventBus channelScreenEventBus, EmProcessor emProcessor, ChannelScreenMetadataManager channelScreenMetadataManager, ChannelServiceConnector channelServiceConnector) {
        this.context = context;
        this.eventBus = eventBus;
        this.channelScreenEventBus = channelScreenEventBus;
        this.emProcessor = emProcessor;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        this.channelServiceConnector = channelServiceConnector;
    }

    public void updateChannels(List<ChannelInfo> channelList, final ChatItemsGenerator chatItemsGenerator) {
        // The old map is copied before clearing. Each name found in the new list is removed from
        // the copy, so what remains afterwards are the frontends that were dropped.
        Map<IRCChannelName, ChatChannelFrontend> channelsOld = new HashMap<>(channels);
        channels.clear();
        for (ChannelInfo item : channelList) {
            IRCChannelName ircChannelName = new IRCChannelName(item.getLangInfo().getChannelName());

            ChatChannelFrontend chatChannelFrontend = channelsOld.remove(ircChannelName);
            if (chatChannelFrontend == null) {
                chatChannelFrontend = new ChatChannelFrontend(ircChannelName, context, emProcessor, channelScreenMetadataManager, channelServiceConnector, chatItemsGenerator);
                channelScreenEventBus.register(chatChannelFrontend);
            }
            channels.put(ircChannelName, chatChannelFrontend);
            // If several items are marked active, the last one wins, since each call replaces the
            // previous choice and posts its own change event.
            if (item.isActive()) {
                setActive(chatChannelFrontend);
            }
        }

        for (ChatChannelFrontend chatChannelFrontend : channelsOld.values()) {
            channelScreenEventBus.unregister(chatChannelFrontend);
        }

        channelsOld.clear();

        // Clears the active channel when it was dropped. If active is already null,
        // containsValue(null) is false, but setActive(null) finds no change and posts nothing.
        if (!channels.containsValue(active)) {
            setActive((ChatChannelFrontend) null);
        }
    }

    public ChatChannelFrontend getActive() {
        return active;
    }

    /**
     * An unknown name is reported through Log.wtf and leaves the active channel as it was.
     */
    public void setActive(IRCChannelName ircChannelName) {
        ChatChannelFrontend chatChannelFrontend = channels.get(ircChannelName);

        if (chatChannelFrontend == null) {
            Log.wtf(TAG, new NoSuchElementException("setActive() No such ChatChannelFrontend+ ircChannelName=" + ircChannelName + " available: " + channels));
        } else {
            setActive(chatChannelFrontend);
        }
    }

    public void setActive(ChatChannelFrontend chatChannelFrontend) {
        // The comparison is by reference, so selecting the current frontend again posts no event.
        if (active != chatChannelFrontend) {
            active = chatChannelFrontend;
            eventBus.post(new ChatActiveChannelChangedEvent());
        }
    }

    /**
     * Unwraps the payload and posts it on the target channel's own bus, where that frontend's
     * onEvent handlers receive it. An unknown channel is logged with a cooldown of 3,600,000 ms,
     * which is one hour.
     */
    public void onEvent(IrcChannelEvent event) {
        IRCChannelName ircChannelName = event.ircChannelName;
        ChatChannelFrontend chatChannel = getChatChannel(ircChannelName);
        if (chatChannel != null) {
            chatChannel.getEventBus().post(event.payload);
        } else {
            String tag = "onEvent() No such ChatChannelFrontend";
            Log.wtfWithCooldown(tag, 3600000L, new Throwable(tag + " ircChannelName=" + ircChannelName + " available: " + channels));
        }
    }

    public void processEmoticonChatItems(List<EmoticonsChatItem> items) {
        // Each item takes exactly one route, chosen by isPrivateMessage.
        for (EmoticonsChatItem item : items) {
            if(item.isPrivateMessage()) {
                processPrivateMessage(item);
            } else {
                processChannelMessage(item);
            }
        }
    }

    /**
     * Adds the same item object to the adapter of every current channel.
     */
    private boolean processPrivateMessage(EmoticonsChatItem item) {
        for (ChatChannelFrontend adapter : channels.values()) {
            adapter.addItem(item);
        }

        return true;
    }

    /**
     * A null channel, or one whose name Tools.isNullOrEmpty accepts, means the item belongs to
     * whichever channel is active.
     */
    public boolean processChannelMessage(EmoticonsChatItem item) {
        return (item.getChannel() == null || Tools.isNullOrEmpty(item.getChannel().getName()))
                ? processCurrentChannel(item) : processConcreteChannel(item);
    }

    /**
     * Returns false, and adds the item nowhere, when no channel is active.
     */
    private boolean processCurrentChannel(EmoticonsChatItem item) {
        boolean processed;
        if (active != null) {
            active.addItem(item);
            processed = true;
        } else {
            processed = false;
        }
        return processed;
    }

    /**
     * Adds the item only if the named channel is in the map. The result reports whether that
     * channel is the active one, whether or not the item was added. Example: a message for a
     * channel missing from the map, while another channel is active, is added nowhere and returns
     * false.
     */
    private boolean processConcreteChannel(EmoticonsChatItem item) {
        IRCChannelName ircChannelName = item.getChannel();

        ChatChannelFrontend chatChannel = getChatChannel(ircChannelName);
        if (chatChannel != null) {
            chatChannel.addItem(item);
        }

        return active != null && active.getIrcChannelName().equals(ircChannelName);
    }

    /**
     * The three tryXxxOnActive methods do nothing when no channel is active.
     */
    public void tryRemoveAllMessagesOnActive() {
        if (active != null) {
            active.removeAllMessages();
        }
    }

    public void tryRemoveMessagesForUserOnActive(String userNick) {
        if (active != null) {
            active.removeMessagesForUser(userNick);
        }
    }

    public void tryClearMessagesForUserOnActive(String userNick) {
        if (active != null) {
            active.clearMessagesForUser(userNick);
        }
    }

    private ChatChannelFrontend getChatChannel(IRCChannelName ircChannelName) {
        return channels.get(ircChannelName);
    }

}
