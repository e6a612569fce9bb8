/*
 * Runs one IRC chat session on its own thread and relays what happens to an Android UI handler.
 * run() first starts a helper thread whose Looper-bound IncomingHandler accepts send and close
 * requests. It then connects a socket and passes each line read to the current state processor,
 * reconnecting until stopped or out of attempts. Writes and socket teardown share socketLock.
 * Every UI-bound item becomes an Android Message that safeSendOrBufferMsg posts to handlerUI, or
 * holds in a ChatMessagesBuffer while no handler is set; readyToProcess replays that buffer. The
 * constructor starts API data loading and registers on an event bus before the thread is started.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixnevio.azubutv.dto.IRCPackageDTO;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.screens.channel.chat.common.apiconnector.ChatApiDataLoader;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.screens.channel.chat.common.data.MessageWithColor;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcChannelEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcChatUserRoleAvailableEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcFrontEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcSlowModeStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.IrcSubscriberModeStateChangedEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains socket connection and parsing code, dispatching messages to UI
 */
public class IRCCommunicationThread extends Thread implements ChatMessageProcessor, UICommunicator {
    protected static final boolean log = true;
    /**
     * Codes placed in Message.what for handlerUI; the obj differs per code, e.g. a ChatItem for
     * MSG_CHAT_ITEM, an Integer reason for MSG_CHAT_DISCONNECT, a String of nicks for
     * MSG_CHAT_IGNORE_LIST and a List of ChannelInfo for MSG_CHAT_CHANNELS_FORMED.
     */
    public static final int MSG_CHAT_ITEM = 1056;
    public static final int MSG_CHAT_CONNECTED = 1057;
    public static final int MSG_CHAT_CONNECT = 1058;
    public static final int MSG_CHAT_IGNORE_LIST = 1060;
    public static final int MSG_CHAT_IGNORE_ADD = 1061;
    public static final int MSG_CHAT_DISCONNECT = 1062;
    public static final int MSG_CHAT_CLEAR = 1063;
    public static final int MSG_CHAT_CHANNELS_FORMED = 1064;
    public static final int MSG_CHAT_SLOW_MODE_SEND_DENY = 1065;
    public static final int MSG_CHAT_EVENT_BUS_EVENT = 1066;

    private static final String TAG = "IRC-client";
    /**
     * mainLoop allows at most RECONNECT_COUNT connection attempts in a row unless
     * resetReconnectCounter zeroes the counter; after an I/O failure it waits RECONNECT_TIMEOUT
     * milliseconds (5 s) before the next attempt.
     */
    private static final int RECONNECT_COUNT = 3;
    private static final int RECONNECT_TIMEOUT = 5000;
    /**
     * Private codes understood only by IncomingHandler on the helper thread, kept apart from the
     * UI codes above.
     */
    private static final int SEND_TEXT = 88;
    private static final int CLOSE_CONNECTION = 89;

    static final String Q_CSERVE_QUAKE_NET_ORG = "Q@Cserve.QuakeNet.org";
    static final String IRC_USERNAME = "ixnevio";
    static final String IRC_USERMODE = "* 8";
    static final String IRC_KEYWORD_TICKET = "ticketauth";

    /**
     * Guards creation and teardown of socket, writer and reader and every write, so sendText never
     * writes while closeSocket is releasing the streams; reads are not taken under this lock.
     */
    private final Object socketLock = new Object();
    /**
     * Volatile because the fields are set under socketLock but read by readLine without it, and
     * closeSocket may null them from another thread.
     */
    private volatile BufferedWriter writer;
    private volatile BufferedReader reader;
    private Socket socket;
    private final EventBus eventBus;

    /**
     * Set true in run and false only in stopThread; mainLoop reads it between attempts and
     * connectAndLoop after the socket opens.
     */
    private volatile boolean working;
    /**
     * Assigned on the helper thread once its Looper exists and reset to null when that Looper
     * quits; until then sendMessageAsync drops requests and shutdown relies on closeRequested.
     */
    private volatile Handler handlerCommunication;
    /**
     * Lets a shutdown that arrives before the helper thread builds its handler still trigger
     * CLOSE_CONNECTION once the handler exists.
     */
    private volatile boolean closeRequested;

    private String ircAddress;
    private int ircPort;
    private String ircPassword;

    /**
     * This is visible in chat
     */
    private String userName;

    /**
     * chatUserName and realName come only through setters; with userName and originalName they
     * form the own-nick set used by isMyNickname and excluded from ignoring in sendMessage.
     */
    private String chatUserName;

    /**
     * The name before convertNickToIrc, i.e. the given name or the generated guest name.
     */
    private String originalName;

    private String realName;

    /**
     * Guards handlerUI and the buffer together, so each message is either posted or buffered and
     * shutdown cannot null the handler in the middle of a post or a replay.
     */
    private final Object uiHandlerLock = new Object();
    private Handler handlerUI;

    private IRCPackageDTO userData;

    private String broadcasterName;

    private String accessToken;

    /**
     * Incremented after every finished connectAndLoop, whether it failed or ended normally.
     */
    private int reconnectCounter;
    private DefaultStateProcessor stateProc;

    private IgnoreList ignores;
    private ChatMessagesBuffer buffer;

    private ChannelsHolder channelsHolder;

    private UICommandsProcessor uiCommands;

    private final ChatApiDataLoader apiDataLoader;
    private boolean anonymousSession;

    /**
     * A null or empty userName makes the session anonymous with a generated guest name; the
     * converted form becomes userName while originalName keeps the unconverted one.
     */
    public IRCCommunicationThread(String userName, String accessToken, String broadcasterName, String ircServer,
            int ircPort, String ircPassword, Handler h, IgnoreListStorage usedIgnoreStorage) {
        eventBus = EventBusCreator.createDefault();
        setName(TAG);

        handlerUI = h;
        this.accessToken = accessToken;
        if (Tools.isNullOrEmpty(userName)) {
            anonymousSession = true;
            userName = IRCResources.generateIxnevioGuestName();
        } else {
            anonymousSession = false;
        }

        this.userName = IRCResources.convertNickToIrc(userName);
        originalName = userName;
        this.broadcasterName = broadcasterName;
        this.ircAddress = ircServer;
        this.ircPort = ircPort;
        this.ircPassword = ircPassword;
        ignores = new IgnoreList(usedIgnoreStorage);
        buffer = new ChatMessagesBuffer();
        buffer.setProcessor(this);
        // The channels holder gets the same event bus this instance registers on.
        channelsHolder = new ChannelsHolderImpl(eventBus);
        uiCommands = new UICommandsProcessor(this, channelsHolder);

        // The loader is told whether the session has a real user; loading starts here and again at
        // each connection attempt.
        apiDataLoader = new ChatApiDataLoader(accessToken, broadcasterName, !anonymousSession);
        apiDataLoader.startDataLoading();

        // After registering, every IrcFrontEvent posted to this bus reaches onEvent.
        eventBus.register(this);
    }

    @Override
    public void run() {
        working = true;
        // The helper thread starts asynchronously, so handlerCommunication may still be null while
        // the first connection is made.
        setupIncomingHandlerThread();
        mainLoop();
        // Quitting the helper Looper lets that thread finish and null handlerCommunication.
        tearDownIncomingHandlerThread();
    }

    private void mainLoop() {
        // Example: three failures in a row take the counter to 1, 2 and 3; the disconnect message
        // is sent once, after the third, and the loop ends. A stopThread ends the loop through
        // working instead, without that message.
        while (working && reconnectCounter < RECONNECT_COUNT) {
            connectAndLoop();
            reconnectCounter++;

            if (reconnectCounter >= RECONNECT_COUNT) {
                sendDisconnectToUI(IRCResources.DISCONNECT_REASON_RETRY_COUNT_EXCEED);
            }
        }
    }

    private void connectAndLoop() {
        try {
            apiDataLoader.startDataLoading();

            // A state processor exists before the blocking connect, so a stopThread during
            // connecting has one to destroy.
            stateProc = new StateNotConnected(this, channelsHolder, null);
            openSocket();
            // stopThread may have run while the socket was opening; returning still passes through
            // finally, which closes the new socket.
            if (!working) {
                return;
            }

            // set current state
            stateProc = new StateNotConnected(this, channelsHolder, stateProc);
            incomingLoop();
        } catch (final UnknownHostException e) {
            sleepShort();
        } catch (final IOException e) {
            sleepShort();
        } catch (final Exception e) {
            Log.wtf(TAG, e);
        } finally {
            // Runs on every exit, including a normal end of stream, so each attempt starts from a
            // fresh socket.
            closeSocket();
        }
    }

    /**
     * Ends when readLine yields null, either because the server closed the stream or because
     * closeSocket released the reader; read errors propagate to connectAndLoop.
     */
    private void incomingLoop() throws IOException {
        while (true) {
            final String line = readLine();
            if (line == null) {
                break;
            } else {
                // Each line goes to whatever stateProc is current at that moment; setStateProc can
                // replace it between lines.
                stateProc.processServerInfo(line);
            }
        }
    }

    private String readLine() throws IOException {
        String s = null;
        try {
            s = reader.readLine();
        } catch (NullPointerException e) {
            // reader already released by closeSocket
        }
        return s;
    }


    private void openSocket() throws IOException {
        synchronized (socketLock) {
            // Connecting blocks while socketLock is held, so sendText and closeSocket wait until
            // the connect succeeds or fails.
            socket = new Socket(ircAddress, ircPort);
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        }
    }

    /**
     * Repeated calls are harmless: once socket is null the method does nothing.
     */
    private void closeSocket() {
        synchronized (socketLock) {
            if (socket != null) {
                try {
                    try {
                        socket.close();
                    } catch (IOException ioe) {
                        Log.e(TAG, "Troubles closing socket " + ioe);
                    }

                    try {
                        // Called after close, so its IOException is ignored on purpose.
                        socket.shutdownInput(); // for reader
                    } catch (IOException ioe) {
                    }
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ioe) {
                            Log.e(TAG, "Troubles closing socket " + ioe);
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ioe) {
                            Log.e(TAG, "Troubles closing socket " + ioe);
                        }
                    }
                } catch (NullPointerException e) {
                    String msg = "Error closing IRC socket";
                    // cooldown of one week
                    Log.wtfWithCooldown(msg, 604800000L, new Throwable(msg, e));
                } finally {
                    // Nulling the fields makes later sendText calls skip writing and readLine
                    // return null.
                    socket = null;
                    reader = null;
                    writer = null;
                }
            }
        }
    }

    /**
     * The Looper must be prepared before IncomingHandler is built so the handler binds to this
     * helper thread; Looper.loop blocks until tearDownIncomingHandlerThread quits it.
     */
    private void setupIncomingHandlerThread() {
        new Thread("IRCIncomingHandlerThread") {
            @Override
            public void run() {
                Looper.prepare();
                handlerCommunication = new IncomingHandler();
                // Covers shutdown calls that saw handlerCommunication still null.
                if (closeRequested) {
                    handlerCommunication.sendEmptyMessage(CLOSE_CONNECTION);
                }
                Looper.loop();
                handlerCommunication = null;
            }
        }.start();
    }

    private void tearDownIncomingHandlerThread() {
        if (handlerCommunication != null && handlerCommunication.getLooper() != null) {
            handlerCommunication.getLooper().quit();
        }
    }

    /**
     * An interrupt simply ends the wait early.
     */
    private void sleepShort() {
        try {
            Thread.sleep(RECONNECT_TIMEOUT);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Appends CR LF to each line; returns false only on an IOException, so with no open writer the
     * line is dropped yet true is returned.
     */
    public boolean sendText(String line) {
        boolean sent = true;
        try {
            synchronized (socketLock) {
                Log.d(TAG, "sending :: " + line);
                if (writer != null) {
                    writer.write(line + "\r\n");
                    writer.flush();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "write error " + e);
            sent = false;
        }

        return sent;
    }

    /**
     * Only the first call acts. QUIT is written while the writer is still open, then closing the
     * socket makes the loop thread's readLine end and mainLoop exit because working is false.
     */
    public void stopThread() {
        if (working) {
            working = false;
            if (stateProc != null) {
                stateProc.destroy();
            }
            sendQuit();
            closeSocket();
            sendDisconnectToUI(IRCResources.DISCONNECT_REASON_UNKNOWN);
        }
    }

    private void sendQuit() {
        sendText("QUIT");
    }

    /**
     * Runs on the helper thread through SEND_TEXT. A completed command result sends its control
     * lines unless blocked and shows nothing locally; any other result is sent as chat text.
     */
    public void sendMessage(MessageWithColor message) {
        IRCChannelName activeChannel = channelsHolder.getActiveChannelName();
        if (activeChannel == null) {
            // Without an active channel the message is logged and dropped.
            Log.wtf(TAG, new NullPointerException("activeChannel is null! Fixme."));
        } else {
            final CommandsProcessor processor =
                    new CommandsProcessor(this, ignores, activeChannel.getName());
            // Own nicks are excluded so the user cannot ignore themself.
            processor.setIgnoreExcludes(new String[] {userName, chatUserName, originalName, realName});
            CommandsProcessor.ProcessResult result = processor.processCommand(message.message);

            if (result != null && result.isProcessComplete()) {
                if (!result.isBloked() && result.getMessageToSend() != null) {
                    for (String controlMessage : result.getMessageToSend()) {
                        sendText(controlMessage);
                    }
                }
            } else {
                sendUserMessage(message, activeChannel, result);
            }
        }
    }

    private void sendUserMessage(MessageWithColor message, IRCChannelName activeChannel,
            CommandsProcessor.ProcessResult result) {
        String text;
        // Example: an incomplete result carrying exactly one rewritten line replaces the typed
        // text; null or several lines keep the typed text.
        if (isPreprocessed(result)) {
            text = result.getMessageToSend()[0];
        } else {
            text = message.message;
        }

        String toSend = prepareTextToSend(activeChannel, text, message.color);
        // In both branches the line goes to the server; only a text the UI command processor did
        // not handle is also echoed locally as a colored ChatItem.
        if (uiCommands.processUICommand(
                UICommandsProcessor.buildParserResult(activeChannel.getName(), userName, text))) {
            sendText(toSend);
        } else {

            sendText(toSend);
            // send color message to ui
            sendChatItemToUI(new ChatItem(findMe(activeChannel.getName()),
                    ColorsParser.addColorToNick(text, message.color)));
        }
    }

    /**
     * Builds a PRIVMSG line for the active channel whose text already carries the nick color.
     */
    private String prepareTextToSend(IRCChannelName activeChannel, String text, int color) {
        IRCStringBuilder b = new IRCStringBuilder();
        b.append("PRIVMSG").append(activeChannel.getName()).colonedAppend(
                ColorsParser.addColorToNick(text, color));
        return b.toString();
    }

    private boolean isPreprocessed(CommandsProcessor.ProcessResult result) {
        return result != null && !result.isProcessComplete()
                && result.getMessageToSend() != null
                && result.getMessageToSend().length == 1;
    }

    /**
     * Looks up the own user in the channel list by originalName, then by the converted userName,
     * and falls back to a new IRCUser with originalName, so the echo always has a user.
     */
    private IRCUser findMe(String activeChannel) {
        IRCUser user =
                channelsHolder.getUsersList(activeChannel).findUserByNickname(originalName);
        if (user == null) {
            user = channelsHolder.getUsersList(activeChannel).findUserByNickname(userName);
        }
        if (user == null) {
            user = new IRCUser(null, originalName);
        }
        return user;
    }

    /**
     * Callable from any thread; processing and writing happen on the helper thread, and the
     * request is dropped while handlerCommunication is null.
     */
    public void sendMessageAsync(String message, int nickColor) {
        if (handlerCommunication != null) {
            // send message in a safe way
            Message msg = handlerCommunication.obtainMessage();
            msg.what = SEND_TEXT;
            msg.obj = new MessageWithColor(message, nickColor);
            handlerCommunication.sendMessage(msg);
        }

    }

    public void shutdown() {
        // Set before the null check so a helper thread that has not built its handler yet still
        // closes the session.
        closeRequested = true;
        if (handlerCommunication != null) {
            handlerCommunication.sendEmptyMessage(CLOSE_CONNECTION);
        }
        synchronized (uiHandlerLock) {
            // Later UI messages are buffered rather than posted once the handler is gone.
            handlerUI = null;
        }
    }

    @Override
    public void sendChatItemToUI(ChatItem chatItem) {
        // Messages from ignored nicks never reach the UI.
        if (ignores.isIgnored(chatItem.getUser().getNick())) {
            Log.v(TAG, "Ignore message from " + chatItem.getUser());
        } else {
            ChatItem uiChatItem = chatItem.getUiReady();
            Message msg = Message.obtain();
            msg.obj = uiChatItem;
            msg.what = MSG_CHAT_ITEM;
            safeSendOrBufferMsg(msg);
        }
    }

    @Override
    public void sendPrivateEcho(String whom, String what) {
        if (ignores.isIgnored(whom)) {
            Log.v(TAG, "Ignore message to " + whom);
        } else {
            ChatItem chatItem = new ChatItem(new IRCUser(null, whom), what);
            chatItem.setMyNick(userName);
            chatItem.setPrivateMessage(true);
            sendChatItemToUI(chatItem);
        }
    }

    @Override
    public void sendChatInfoToUI(int whatInfo, String channel, String extra) {
        Message msg = Message.obtain();
        msg.what = whatInfo;
        ChatInfo chatInfo = new ChatInfo();
        // A null or empty channel means the active channel.
        IRCChannelName channelName = Tools.isNullOrEmpty(channel)
                ? channelsHolder.getActiveChannelName() : new IRCChannelName(channel);
        chatInfo.setChannelName(channelName);
        chatInfo.setChannelInfo(channelsHolder.getChannelInfo(channelName));
        chatInfo.setIrcServer(ircAddress);
        chatInfo.setUserNick(userName);
        chatInfo.setExtra(extra);
        ChatInfo uiChatInfo = chatInfo.getUiReady();
        msg.obj = uiChatInfo;

        safeSendOrBufferMsg(msg);
    }

    @Override
    public void sendChatInfoToUI(int whatInfo, String channel, IRCUser extra) {
        // Only the UI-ready nick of the user becomes the extra text.
        sendChatInfoToUI(whatInfo, channel, extra.getUiReady().getNick());
    }

    /**
     * Called through the event bus for each IrcFrontEvent; only its payload is forwarded.
     */
    public void onEvent(IrcFrontEvent event) {
        sendEventToUi(event.payload);
    }

    public void sendEventToUi(Object payload) {
        Message msg = Message.obtain();
        msg.what = MSG_CHAT_EVENT_BUS_EVENT;
        msg.obj = payload;
        safeSendOrBufferMsg(msg);
    }

    public void sendEventToUiSlowModeStateChanged(IRCChannelName channelName, boolean state) {
        sendEventToUi(new IrcChannelEvent(channelName, new IrcSlowModeStateChangedEvent(state)));
    }

    public void sendEventToUiSubscriberModeStateChanged(IRCChannelName channelName, boolean state) {
        sendEventToUi(new IrcChannelEvent(channelName,
                new IrcSubscriberModeStateChangedEvent(state)));
    }

    public void sendEventToUiChatUserRoleAvailable(IRCChannelName channelName,
            List<String> globalMods,
            List<String> staff, List<String> admins, List<String> broadcasters,
            List<String> mods) {

        IrcChatUserRoleAvailableEvent event = new IrcChatUserRoleAvailableEvent();
        event.setAdminNicks(admins);
        event.setGlobalModNicks(globalMods);
        event.setStaffNicks(staff);
        event.setBroadcasterNicks(broadcasters);
        event.setChannelModNicks(mods);
        event.setChannelName(channelName);

        sendEventToUi(new IrcChannelEvent(channelName, event));
    }

    /**
     * Each ChannelInfo is copied and the active flag is set on the copy, so the holder's own
     * objects are not changed.
     */
    public void sendMessageChannelFormed() {
        Message msg = Message.obtain();
        msg.what = MSG_CHAT_CHANNELS_FORMED;
        final List<ChannelInfo> chatChannelsList = new LinkedList<>();
        for (IRCChannelName ircChannelName : channelsHolder.getChannelsListNames()) {
            final ChannelInfo item = channelsHolder.getChannelInfo(ircChannelName);
            ChannelInfo newItem = new ChannelInfo(item);
            newItem.setActive(ircChannelName.equals(channelsHolder.getActiveChannelName()));
            chatChannelsList.add(newItem);
        }
        msg.obj = chatChannelsList;
        safeSendOrBufferMsg(msg);
    }

    public void sendDisconnectToUI(int reason) {
        Message msg = Message.obtain();
        msg.what = MSG_CHAT_DISCONNECT;
        msg.obj = reason;
        safeSendOrBufferMsg(msg);
    }

    @Override
    public void sendIgnoreListToUI(IgnoreList uiIgnores) {
        // A null list sends nothing.
        if (uiIgnores != null) {
            String nicks = uiIgnores.getUiReady().toString();
            Message msg = Message.obtain();
            msg.what = MSG_CHAT_IGNORE_LIST;
            msg.obj = nicks;
            safeSendOrBufferMsg(msg);
        }
    }

    @Override
    public void sendIgnoreAddToUI(IRCUser user) {
        String nick = user.getUiReady().getNick();
        Message msg = Message.obtain();
        msg.what = MSG_CHAT_IGNORE_ADD;
        msg.obj = nick;
        safeSendOrBufferMsg(msg);
    }

    /**
     * With no UI handler, before one is set or after shutdown, the message goes to the buffer.
     */
    public void safeSendOrBufferMsg(Message msg) {
        synchronized (uiHandlerLock) {
            if (handlerUI != null) {
                handlerUI.sendMessage(msg);
            } else {
                buffer.addMessage(msg);
            }
        }
    }

    /**
     * Exact, case-sensitive comparison against all four own names; null or empty never matches.
     */
    public boolean isMyNickname(String nick) {
        return !Tools.isNullOrEmpty(nick) && (nick.equals(userName)
                || nick.equals(chatUserName)
                || nick.equals(originalName)
                || nick.equals(realName));
    }

    /**
     * Replays buffered messages under the same lock that guards posting, so they cannot interleave
     * with new ones.
     */
    public void readyToProcess() {
        synchronized (uiHandlerLock) {
            buffer.processDeferredMessages();
        }
    }

    @Override
    public void processMessage(Message message) {
        synchronized (uiHandlerLock) {
            if (handlerUI != null) {
                handlerUI.sendMessage(message);
            }
        }
    }

    public Handler getHandlerCommunication() {
        return handlerCommunication;
    }

    public ChannelsHolder getChannelsHolder() {
        return channelsHolder;
    }

    public boolean isAnonymousSession() {
        return anonymousSession;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Socket getSocket() {
        return socket;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getIrcPassword() {
        return ircPassword;
    }

    public ChatApiDataLoader getApiDataLoader() {
        return apiDataLoader;
    }

    public void setUserData(IRCPackageDTO userData) {
        this.userData = userData;
    }

    public IRCPackageDTO getUserData() {
        return userData;
    }

    public String getBroadcasterName() {
        return broadcasterName;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public void setChatUserName(String chatUserName) {
        this.chatUserName = chatUserName;
    }

    public void resetReconnectCounter() {
        // Gives mainLoop a fresh run of RECONNECT_COUNT attempts.
        reconnectCounter = 0;
    }

    public void setActiveChannel(IRCChannelName active) {
        channelsHolder.setActiveChannel(active);
    }

    public IRCChannelName getActiveChannel() {
        return channelsHolder.getActiveChannelName();
    }

    public void setStateProc(DefaultStateProcessor stateProc) {
        this.stateProc = stateProc;
    }

    public IRCState getCurrentState() {
        // Null until connectAndLoop creates the first state processor.
        return stateProc == null ? null : stateProc.getCurrentState();
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * Built on the helper thread, so sends and close requests run there one after another; unknown
     * codes are ignored.
     */
    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_TEXT:
                    IRCCommunicationThread.this.sendMessage((MessageWithColor) msg.obj);
                    break;
                case CLOSE_CONNECTION:
                    stopThread();
                    break;
            }
        }
    }

}
