/*
 * Holds the chat state of one IRC channel: its message adapter, user count, slow and subscribers
 * modes, user roles and subscription model. IRC events reach it through its own event bus, which
 * it registers on at the end of the constructor. Each handler stores the new value and, only when
 * it changed, posts a matching Chat event on that same bus for listeners. Slow-mode cooldown and
 * subscribers-mode blocking are computed on demand from the stored modes, the time of the last
 * sent message and whether this is the user's own channel.
 */
package com.ixnevio.azubutv.screens.channel.chat.frontend;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.front.services.channel.ChannelService;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.ChannelSubscriptionModel;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.screens.channel.chat.adapter.ChatAdapter;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmoticonsChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.ChatSlowModeManager;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.ChatSubscribersModeManager;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.ChatUserRolesManager;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatItemsAddedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatSlowModeStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatSubscribersModeStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatUserCountChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatUserRolesAvailableEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcChatUserRoleAvailableEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcSlowModeStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcSubscriberModeStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcUserCountChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.ChannelServiceChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.ChannelServiceConnector;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

public class ChatChannelFrontend implements EventEmitter {

    public static final String TAG_PREFIX = "CCF_";

    private final IRCChannelName ircChannelName;

    private final EventBus eventBus = EventBusCreator.createDefault();
    private final ChatAdapter chatListAdapter;

    private final ChatUserRolesManager userRolesManager;

    private final ChatSlowModeManager chatSlowModeManager;
    private final ChatSubscribersModeManager chatSubscribersModeManager;

    private final ChannelServiceConnector channelServiceConnector;

    /**
     * Set from the channel service in the constructor and on ChannelServiceChangedEvent, and
     * cleared on OnDestroyEvent. Null means the subscription state is unknown, and then nothing is
     * blocked.
     */
    private ChannelSubscriptionModel channelSubscriptionModel;

    /**
     * Elapsed-realtime milliseconds of the last messageSent call; it stays 0 until the first send.
     */
    private long lastMessageSentTime;

    public final String TAG;
    /**
     * Null until the first count arrives, so that first count is always announced.
     */
    private Integer userCount;

    /**
     * Both modes stay null until their first state event, and the is* getters read null as false.
     */
    private Boolean slowMode;
    private Boolean subscribersMode;
    private final ChatItemsGenerator chatItemsGenerator;
    private final Activity activity;
    private final ChannelScreenMetadataManager channelScreenMetadataManager;

    public ChatChannelFrontend(IRCChannelName ircChannelName, Activity activity, EmProcessor emProcessor, ChannelScreenMetadataManager channelScreenMetadataManager, ChannelServiceConnector channelServiceConnector, final ChatItemsGenerator chatItemsGenerator) {
        this.ircChannelName = ircChannelName;
        this.channelServiceConnector = channelServiceConnector;
        this.chatItemsGenerator = chatItemsGenerator;
        this.activity = activity;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        TAG = TAG_PREFIX + ircChannelName;
        chatListAdapter = new ChatAdapter(eventBus, emProcessor, activity);

        chatSlowModeManager = new ChatSlowModeManager();
        chatSubscribersModeManager = new ChatSubscribersModeManager();

        // Reads the current subscription model once up front; later service changes arrive as
        // ChannelServiceChangedEvent.
        resetSubscriptionModel();

        userRolesManager = new ChatUserRolesManager(eventBus);

        // Registering last means every field the onEvent handlers use is assigned before any event
        // can be delivered to them.
        eventBus.register(this);
    }

    public IRCChannelName getIrcChannelName() {
        return ircChannelName;
    }

    @Nullable
    public Integer getUserCount() {
        return userCount;
    }

    public void onEvent(IrcUserCountChangedEvent event) {
        int countNew = event.count;
        // userCount != countNew unboxes the Integer, so counts are compared by value, and a repeat
        // of the same count posts nothing.
        if (userCount == null || userCount != countNew) {
            userCount = countNew;
            eventBus.post(new ChatUserCountChangedEvent(userCount));
        }
    }

    public boolean isSlowMode() {
        return slowMode == null ? false : slowMode.booleanValue();
    }

    public void onEvent(IrcSlowModeStateChangedEvent event) {
        Boolean slowModeOld = this.slowMode;
        Boolean slowModeNew = event.slowMode;
        // Only a change, as judged by Tools.equalsNullEnabled, is stored and announced. The chat
        // notice is added only when the new state is on, so turning slow mode off posts the state
        // event without adding a message.
        if (!Tools.equalsNullEnabled(slowModeOld, slowModeNew)) {
            this.slowMode = slowModeNew;
            if (slowModeNew != slowModeOld && slowModeNew) {
                EmoticonsChatItem item = chatItemsGenerator.generateSlowModeOnMessage();
                addItem(item);
            }
            eventBus.post(new ChatSlowModeStateChangedEvent());
        }
    }

    public void messageSent() {
        // elapsedRealtime keeps counting regardless of changes to the wall clock, so changing the
        // device time cannot shorten or extend the cooldown.
        lastMessageSentTime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns the whole seconds left of a 30-second cooldown after the last sent message, rounded
     * up. It is 0 when slow mode is off or the channel is the user's own. Example: a message sent
     * 12,400 ms ago leaves 17,600 ms, which is 17.6 s and is reported as 18.
     */
    public int getSlowModeCooldownRemainingSeconds() {
        int result;
        if (isSlowMode() && !channelScreenMetadataManager.isMyOwnChannel()) {
            long cooldownEndTime = lastMessageSentTime + 30000;
            long cooldownRemaining = cooldownEndTime - SystemClock.elapsedRealtime();
            // The clamp stops a long-past message from giving a negative count. Before any
            // messageSent call, the end time is 30 s after boot, so the result is 0 on a device
            // that has been up for longer than that.
            if (cooldownRemaining < 0) {
                cooldownRemaining = 0;
            }
            double cooldownRemainingSeconds = (double) cooldownRemaining / 1000.0;
            result = (int) Math.ceil(cooldownRemainingSeconds);
        } else {
            result = 0;
        }
        return result;
    }

    public boolean isSlowModeCooldown() {
        // True while any time is left after rounding up; for example, 1 ms left becomes 1 second
        // and still counts as a cooldown.
        return getSlowModeCooldownRemainingSeconds() != 0;
    }

    public boolean isSubscribersMode() {
        return subscribersMode == null ? false : subscribersMode.booleanValue();
    }

    public void onEvent(IrcSubscriberModeStateChangedEvent event) {
        Boolean subscribersModeOld = this.subscribersMode;
        Boolean subscribersModeNew = event.subscriberMode;
        // Works like the slow-mode handler: the notice is added only when subscribers mode turns
        // on, while the state event is posted on every change.
        if (!Tools.equalsNullEnabled(subscribersModeOld, subscribersModeNew)) {
            subscribersMode = subscribersModeNew;
            if (subscribersModeOld != subscribersModeNew & subscribersModeNew) {
                EmoticonsChatItem item = chatItemsGenerator.generateSubscriberModeOnMessage();
                addItem(item);
            }
            eventBus.post(new ChatSubscribersModeStateChangedEvent());
        }
    }

    /**
     * Re-reads the model so that isBlockedBySubscribersMode uses the current service; if there is
     * no service, the model becomes null.
     */
    public void onEvent(ChannelServiceChangedEvent event) {
        resetSubscriptionModel();
    }

    private void resetSubscriptionModel() {
        ChannelService channelService = channelServiceConnector.getChannelService();
        if (channelService != null) {
            channelSubscriptionModel = channelService.getSubscription();
        } else {
            channelSubscriptionModel = null;
        }
    }

    public void onEvent(OnDestroyEvent event) {
        channelSubscriptionModel = null;
    }

    /**
     * Blocks only when all of these hold: subscribers mode is on, a subscription model is present,
     * the model reports explicitly not subscribed, and the channel is not the user's own. A null
     * subscribed value does not block.
     */
    public boolean isBlockedBySubscribersMode() {
        boolean result;
        if(isSubscribersMode() && channelSubscriptionModel != null) {
            Boolean subscribed = channelSubscriptionModel.isSubscribed();
            if (subscribed != null && !subscribed && !channelScreenMetadataManager.isMyOwnChannel()) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public ChatAdapter getChatListAdapter() {
        return chatListAdapter;
    }

    public int removeAllMessages() {
        return chatListAdapter.removeAllMessages();
    }

    public int removeMessagesForUser(String userNick) {
        return chatListAdapter.removeMessagesForUser(userNick);
    }

    public int clearMessagesForUser(String userNick) {
        return chatListAdapter.clearMessagesForUser(userNick);
    }

    /**
     * Every item added here, including the mode notices generated above, reaches the adapter
     * before ChatItemsAddedEvent is posted.
     */
    public void addItem(EmoticonsChatItem item) {
        chatListAdapter.addItem(item);
        eventBus.post(new ChatItemsAddedEvent());
    }

    /**
     * Passes the nick lists for all five roles to updateNicks, then posts one
     * ChatUserRolesAvailableEvent for the whole update.
     */
    public void onEvent(IrcChatUserRoleAvailableEvent event) {
        userRolesManager.updateNicks(ChatUserRolesManager.UserRoles.Administrator, event.getAdminNicks());
        userRolesManager.updateNicks(ChatUserRolesManager.UserRoles.Broadcaster, event.getBroadcasterNicks());
        userRolesManager.updateNicks(ChatUserRolesManager.UserRoles.GlobalModerator, event.getGlobalModNicks());
        userRolesManager.updateNicks(ChatUserRolesManager.UserRoles.Staff, event.getStaffNicks());
        userRolesManager.updateNicks(ChatUserRolesManager.UserRoles.ChannelModerator, event.getChannelModNicks());

        eventBus.post(new ChatUserRolesAvailableEvent());
    }

    @Override

    public EventBus getEventBus() {
        return eventBus;
    }

    public ChatSlowModeManager getChatSlowModeManager() {
        return chatSlowModeManager;
    }

    public ChatSubscribersModeManager getChatSubscribersModeManager() {
        return chatSubscribersModeManager;
    }

    public ChatUserRolesManager getUserRolesManager() {
        return userRolesManager;
    }
}
