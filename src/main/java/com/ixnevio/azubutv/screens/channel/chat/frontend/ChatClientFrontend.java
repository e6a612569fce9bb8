/*
 * Connects the chat backend thread to the channel screen's chat UI. The lifecycle manager owns the
 * connection, and its main-looper Handler delivers each backend message to processMessage. That
 * method turns the message into display items, connection-state changes or channel-list updates,
 * and hands any items to the channels manager in one batch. Outgoing text passes
 * checkTextBeforeSend and then goes to the lifecycle manager. Connection state is kept here, and
 * each change posts ChatConnectionStateChangedEvent on the private eventBus, where the channels
 * manager and the language model are registered.
 */
package com.ixnevio.azubutv.screens.channel.chat.frontend;

import android.os.Message;

import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.screens.channel.chat.common.ChatMessageProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.UICommandsProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmoticonsChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.frontend.ConnectionState;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatChannelsUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatConnectionStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.model.ChatLangModel;
import com.ixnevio.azubutv.screens.channel.chat.utils.EmoticonsProcessor;
import com.ixnevio.azubutv.screens.channel.manager.ChannelServiceConnector;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatClientFrontend implements EventEmitter, ChatMessageProcessor {

    private static final String TAG = ChatClientFrontend.class.getSimpleName();

    /**
     * Private bus for this chat client. The channels manager and the language model subscribe to
     * it, and it is also exposed through getEventBus.
     */
    private final EventBus eventBus = EventBusCreator.createDefault();

    private final ChatClientLifecycleManager chatClientLifecycleManager;
    private final ChatItemsGenerator itemsGenerator;
    private final EmProcessor emProcessor;
    private ChatLangModel chatLangModel;
    private final IxnevioActivity activity;
    private final ChannelScreenMetadataManager channelScreenMetadataManager;
    private final ChatChannelsManager channelsManager;
    private final EventBus activityEventBus;
    /**
     * Colour sent with each outgoing message and applied to the user's own incoming messages. It
     * is loaded from preferences once and then changed only through setupNickColor.
     */
    private int nickColor;
    private ConnectionState connectionState = ConnectionState.NOT_CONNECTED;
    /**
     * Maps channel name to whether the welcome items were already shown. It is never cleared, so
     * the welcome appears once per channel for the life of this object, even across reconnects.
     */
    private Map<String, Boolean> welcomeMessageMap = new HashMap<>();

    public ChatClientFrontend(IxnevioActivity activity, EventBus activityEventBus,
            ChannelScreenMetadataManager channelScreenMetadataManager,
            ChannelServiceConnector channelServiceConnector) {
        this.activity = activity;
        this.activityEventBus = activityEventBus;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        EmoticonsProvider emoticonsProvider = Container.getInstance().getBackend().getEmoticonsProvider();
        Container.getInstance().getBackend().getProfileManager().getUsername();
        // The emoticon processor is built before the items generator and the channels manager
        // because both take it as an argument.
        emoticonsProvider.loadEmoticons(false);
        emProcessor = new EmoticonsProcessor(activity, emoticonsProvider, activityEventBus);
        itemsGenerator = new ChatItemsGenerator(activity, emProcessor);

        PrefManager prefManager = Container.getInstance().getPrefManager();
        nickColor = prefManager.getNickColor();

        channelsManager = new ChatChannelsManager(activity, eventBus, activityEventBus, emProcessor,
                channelScreenMetadataManager, channelServiceConnector);
        eventBus.register(channelsManager);

        chatClientLifecycleManager = new ChatClientLifecycleManager(activity, this,
                channelScreenMetadataManager);
        activityEventBus.register(chatClientLifecycleManager);

        // Enabling here may start a connection at once, and that calls setConnectionState. Because
        // chatLangModel is registered only afterwards, it does not receive a state event posted
        // during this first connect.
        chatClientLifecycleManager.enable();

        chatLangModel = new ChatLangModel(this, activity, activityEventBus);
        eventBus.register(chatLangModel);
    }

    /**
     * If enable already set CONNECTING, the second call posts nothing because setConnectionState
     * ignores a state that has not changed.
     */
    public void startConnect() {
        chatClientLifecycleManager.enable();
        setConnectionState(ConnectionState.CONNECTING);
    }

    /**
     * If the check throws, nothing is sent. The active channel is only notified for ordinary text,
     * not for UI commands.
     */
    public void sendText(String text) throws ChatSlowModeCooldownException, ChatNotSubscriberException {
        ChatChannelFrontend active = getActiveChannel();
        checkTextBeforeSend(text);
        chatClientLifecycleManager.sendMessage(text, nickColor);
        if (!isChatCommand(text)) {
            if (active != null) {
                active.messageSent();
            }
        }
    }

    /**
     * UI commands and a null active channel skip both checks. The subscriber check runs first, so
     * when both modes block the text, ChatNotSubscriberException is the one thrown.
     */
    public void checkTextBeforeSend(String text) throws ChatNotSubscriberException, ChatSlowModeCooldownException {
        ChatChannelFrontend active = getActiveChannel();
        if (active != null) {
            if (!isChatCommand(text)) {
                if (active.isBlockedBySubscribersMode()) {
                    throw new ChatNotSubscriberException();
                }
                if (active.isSlowModeCooldown()) {
                    throw new ChatSlowModeCooldownException();
                }
            }
        }
    }

    private boolean isChatCommand(String text) {
        return UICommandsProcessor.isUiCommand(text);
    }

    /**
     * setActiveChannel returns false when no backend thread exists; that result is ignored here,
     * and the channels manager is switched anyway.
     */
    public void changeActiveChannel(IRCChannelName ircChannelName) {
        chatClientLifecycleManager.setActiveChannel(ircChannelName);
        channelsManager.setActive(ircChannelName);
    }

    /**
     * Persists the colour and updates the field, so later sends and own-message colouring use it.
     */
    public void setupNickColor(int color) {
        PrefManager prefManager = Container.getInstance().getPrefManager();
        prefManager.putNickColor(color);
        nickColor = color;
    }

    // Handle incoming messages.
    // Must only be called from main thread!
    @Override public void processMessage(Message msg) {
        try {
            processMessageUnsafe(msg);
        } catch(Exception e) {
            // With debug logging on, the exception is rethrown into the Handler instead of being
            // reported.
            if (Log.logD) {
                throw e;
            }
            // Otherwise the error is reported under a fixed key with a cooldown value of 300000,
            // and the message is dropped.
            Log.wtfWithCooldown("ChatClientFrontendError", 300000L, e);
        }
    }

    private void processMessageUnsafe(Message msg) {
        // Items from any case are collected here and passed to the channels manager once after the
        // switch.
        final List<EmoticonsChatItem> chatItems = new LinkedList<>();

        switch (msg.what) {
            case 1056:
                chatItems.addAll(itemsGenerator.generateMessage((ChatItem) msg.obj, getNickColor()));
                break;
            case 1057:
                // The state becomes CONNECTED only when the connected channel equals the active
                // one; connecting to another channel leaves the state unchanged.
                ChatInfo chatInfo = (ChatInfo) msg.obj;
                // The welcome text uses the screen's channel name from metadata, while the items
                // are tagged with the chatInfo channel.
                String channelName = channelScreenMetadataManager.getChannelNameSafe();
                if(getActiveChannel() != null && getActiveChannel().getIrcChannelName() != null) {
                    if (channelsManager.getActive().getIrcChannelName().equals(chatInfo.getChannelName())) {
                        setConnectionState(ConnectionState.CONNECTED);
                    }
                }
                if(isNeedToAddWelcomeMessage(chatInfo)) {
                    chatItems.addAll(itemsGenerator.generateConnectedMessage(chatInfo, channelName));
                }
                break;
            case 1058:
                setConnectionState(ConnectionState.CONNECTING);
                break;
            case 1060:
                chatItems.addAll(itemsGenerator.generateChatIgnore((String) msg.obj));
                break;
            case 1061:
                channelsManager.tryRemoveMessagesForUserOnActive((String) msg.obj);
                break;
            case 1062:
                // msg.obj is a boxed int. Value 3 keeps the lifecycle manager enabled and only
                // shows CONNECTING.
                if (((int) msg.obj) == 3) {
                    setConnectionState(ConnectionState.CONNECTING);
                } else {
                    // Any other value disables the lifecycle manager, so no reconnect happens
                    // until startConnect or the next OnStartEvent enables it again.
                    forceDisconnect();
                    chatItems.addAll(itemsGenerator.generateDisconnectReason((int) msg.obj));
                }
                break;
            case 1063:
                // A null extra clears every message on the active channel; otherwise only that
                // nick's messages are cleared.
                String nickname = ((ChatInfo) msg.obj).getExtra();
                if(nickname == null) {
                    channelsManager.tryRemoveAllMessagesOnActive();
                } else {
                    channelsManager.tryClearMessagesForUserOnActive(nickname);
                }
                break;
            case 1064:
                updateChannels((List<ChannelInfo>) msg.obj);
                break;
            case 1066:
                // The object is re-posted on the private bus, so whichever registered subscriber
                // handles its type processes it.
                eventBus.post(msg.obj);
                break;
            default:
        }
        if (!chatItems.isEmpty()) {
            channelsManager.processEmoticonChatItems(chatItems);
        }
    }

    /**
     * Returns true only the first time a channel name is seen, and marks it in the same call. For
     * example, "abc" returns true, then false on every later call.
     */
    private boolean isNeedToAddWelcomeMessage(ChatInfo chatInfo) {
        String channelName = chatInfo.getChannelName().getName();
        boolean isAdded = welcomeMessageMap.get(channelName) != null ? welcomeMessageMap.get(channelName) : false;
        if(!isAdded) {
            welcomeMessageMap.put(channelName, true);
        }

        return !isAdded;
    }

    private void updateChannels(List<ChannelInfo> chatChannelList) {
        channelsManager.updateChannels(chatChannelList, itemsGenerator);
        // The active channel is read after the update so the event carries the selection the
        // manager holds after the change.
        IRCChannelName currentChatChannel = channelsManager.getActive().getIrcChannelName();
        eventBus.post(new ChatChannelsUpdatedEvent(chatChannelList, currentChatChannel));
    }

    private void forceDisconnect() {
        chatClientLifecycleManager.disable();
        setConnectionState(ConnectionState.NOT_CONNECTED);
    }

    private int getNickColor() {
        return nickColor;
    }

    public EmProcessor getEmProcessor() {
        return emProcessor;
    }

    public ChatChannelFrontend getActiveChannel() {
        return channelsManager.getActive();
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Package-private so that the lifecycle manager can report CONNECTING. An event is posted only
     * when the value actually changes.
     */
    void setConnectionState(ConnectionState connectionState) {
        if(this.connectionState != connectionState) {
            this.connectionState = connectionState;
            eventBus.post(new ChatConnectionStateChangedEvent());
        }
    }

    @Override public EventBus getEventBus() {
        return eventBus;
    }

    public ChatLangModel getChatLangModel() {
        return chatLangModel;
    }

    public ChatItemsGenerator getItemsGenerator() {
        return itemsGenerator;
    }
}
