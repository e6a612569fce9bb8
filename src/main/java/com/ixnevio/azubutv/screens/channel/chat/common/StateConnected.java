/*
 * Handles server lines once the IRC server has welcomed the client. The constructor resets the
 * reconnect counter, sends the auth ticket and JOIN commands, and may schedule a nick restoration.
 * processServerInfo lets the superclass parse the line first, then reads the inherited result
 * field and dispatches on its command. These commands update channel user lists and the
 * per-channel bot info, and forward chat items and events to the UI. The end of a NAMES list moves
 * the thread to StateJoined, which subclasses this class and passes every line through this
 * handling first. The restoration timer owned here is cancelled in destroy.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.dto.IRCPackageDTO;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IxnevioBotInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the base of StateJoined, so every branch here runs for the joined state too
 * unless a subclass override changes it.
 */
public class StateConnected extends DefaultStateProcessor {

    /**
     * Delay in milliseconds, 60 000, before the client tries to take back its original nick.
     */
    private static final long RESTORE_NICK_TIMEOUT = 60 * 1000L;

    private static final String TAG = "IRC-state-connected";

    /**
     * Pending restoration task, or null when none is scheduled; replaced on each scheduling.
     */
    private TimerTask timerTask = null;

    /**
     * Timer that runs timerTask; it is cancelled and nulled together with the task, so at most one
     * timer thread is pending.
     */
    private Timer timer = null;

    public StateConnected(IRCCommunicationThread connected, ChannelsHolder channels, DefaultStateProcessor copyFrom) {
        super(connected, channels, copyFrom);
        // The counter is reset before any command is sent for the new session.
        thread.resetReconnectCounter();
        // Overridable: StateJoined makes it empty, so the ticket and JOIN commands go out only
        // when this state is entered, not again on the switch to joined.
        initialActions(connected);
        // Runs for StateJoined as well, since its initialActions override does not affect this
        // call.
        checkForNickName();
    }

    protected void initialActions(IRCCommunicationThread connected) {
        IRCPackageDTO userData = connected.getUserData();
        // StateNotConnected stores user data only for non-anonymous sessions, so when no user data
        // is present no ticket is sent and only the JOINs go out.
        if (userData != null) {
            sendTicketToServer(userData.getTicket());
        }

        joinChannels();
    }

    protected void checkForNickName() {
        // Nothing is scheduled when no chat user name is known or the current IRC nick already
        // equals it.
        if (thread.getChatUserName() == null || thread.getChatUserName().equals(thread.getUserName())) {
            return;
        }

        scheduleNickRestoration();
    }

    private void scheduleNickRestoration() {
        // Any earlier task is cancelled first, so repeated nick errors restart the 60-second wait
        // instead of stacking tasks.
        cancelNickRestorationTask();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; NICK is sent only while the thread is still working
                // and the state is CONNECTED or JOINED, so a disconnected session sends nothing.
                if (thread.isWorking() && (IRCState.CONNECTED == thread.getCurrentState()
                        || IRCState.JOINED.equals(thread.getCurrentState()))) {
                    restoreNick();
                }

                // Cancels and clears both fields after one run, so the task fires once.
                cancelNickRestorationTask();
            }


        };

        timer = new Timer();
        timer.schedule(timerTask, RESTORE_NICK_TIMEOUT);
    }

    protected void restoreNick() {
        IRCStringBuilder stringBuilder = new IRCStringBuilder();

        // Asks for the original name, not the chat user name that checkForNickName compares
        // against.
        stringBuilder.append("NICK").append(thread.getOriginalName());

        thread.sendText(stringBuilder.toString());
    }

    private void cancelNickRestorationTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }



    @Override
    public IRCState getCurrentState() {
        return IRCState.CONNECTED;
    }

    @Override
    public boolean processServerInfo(String readLine) {
        // A true result from the superclass means the line was fully handled there.
        if (super.processServerInfo(readLine)) {
            return true;
        }

        // A null result means the line could not be parsed, so it is reported as not handled.
        if (result == null) {
            return false;
        }

        // In this state a rejected nick does not lead to a new generated nick; it only restarts
        // the restoration wait.
        if (IRCResources.ERR_NICKNAMEINUSE.equals(result.getCommand())) {
            // Nickname is already in use.
            checkForNickName();
            return true;
        } else if (IRCResources.ERR_ERRONEUSNICKNAME.equals(result.getCommand())) {
            // Erroneous Nickname
            checkForNickName();
            return true;
        } else if ("NICK".equals(result.getCommand())) {
            // A NICK line from our own nick means we were renamed; the new nick comes from the
            // text, and an empty text keeps the old one.
            if (thread.getUserName().equals(result.getNickName())) {
                if (!Tools.isNullOrEmpty(result.getText())) {
                    thread.setUserName(result.getText());
                }

                // Rechecks after the rename: if the new nick now equals the chat user name nothing
                // is scheduled, otherwise restoration is planned again.
                checkForNickName();
            }

            // Nick changed on user exist list
            List<ChannelUserList> listList = channels.getAllUsersLists();
            // Renames the user in every channel list, because NICK carries no channel.
            for (ChannelUserList list : listList) {
                list.changeUserNick(result.getNickName(), result.getText());
            }

            return true;
        } else if ("PART".equals(result.getCommand())) {
            // *   part
            ChannelUserList list = channels.getUsersList(result.getMessageTarget());
            // PART names one channel, so the user is removed only from that channel's list.
            list.removeUser(result.getNickName());
            return true;
        } else if ("QUIT".equals(result.getCommand())) {
            // *   quit
            List<ChannelUserList> listsList = channels.getAllUsersLists();
            for (ChannelUserList channelUserList : listsList) {
                // QUIT carries no channel, so the user is removed from every list.
                channelUserList.removeUser(result.getNickName());
            }
            return true;
        } else if ("MODE".equals(result.getCommand())) {
            // :nick!~nick@host.example MODE #channel +oooo user1 user2 user3 user4

            ChannelUserList list = channels.getUsersList(result.getMessageTarget());

            // The list applies the mode string to its users, for example "+oooo user1 user2 user3
            // user4" with one flag per nick.
            list.processChannelModeChanges(result.getText());

            // check for global changes

            IRCChannelName name = new IRCChannelName(result.getMessageTarget());
            ChannelInfo info = channels.getChannelInfo(name);
            if (info != null) {
                IxnevioBotInfo noticeInfo = info.getNoticeInfo();
                // The bot info separately tracks moderators; the UI gets the role lists only when
                // this update reports a change.
                boolean changed = noticeInfo.updateChannelModerators(result.getNickName(), result.getText());

                if (changed) {
                    sendChatUserRolesInfoToUi(name, noticeInfo);
                }
            }

            return true;
        } else if ("JOIN".equals(result.getCommand()) && result.getNickName() != null && result.getNickName().equals(thread.getUserName())) {
            // :nickname!user@host.example JOIN #channel
            // we joined the channel, so request its modes.
            IRCStringBuilder stringBuilder = new IRCStringBuilder();
            // Only our own JOIN reaches this branch; the MODE query that follows later brings back
            // RPL_CHANNELMODEIS. JOINs by other users fall through and are handled in StateJoined.
            stringBuilder.append("MODE").append(result.getMessageTarget());
            thread.sendText(stringBuilder.toString());
            return true;
        } else if (IRCResources.RPL_CHANNELMODEIS.equals(result.getCommand())) {
            // *   <channel> :<mode>

            IRCChannelName name = new IRCChannelName(result.getMessageTarget());
            ChannelInfo channel = channels.getChannelInfo(name);
            if (channel != null) {
                IxnevioBotInfo noticeInfo = channel.getNoticeInfo();
                // When the subscriber mode is unchanged, or the channel is unknown, this branch
                // falls through to the final return false.
                boolean changed = noticeInfo.parseSubscriberModeFromChannelModes(result.getText());

                if (changed) {
                    thread.sendEventToUiSubscriberModeStateChanged(name, noticeInfo.isSubscriberMode());
                    return true;
                }
            }
        } else if (IRCResources.RPL_NAMREPLY.equals(result.getCommand())) {
		    /* Here we are going to have result with " <channel> :[users]... <=>
		     <channel> is a 'channel' name, 'users' are nicks separated by space symbol */
            channels.getUsersList(result.getMessageTarget()).addUsers(result.getText());

            return true;
        } else if (IRCResources.RPL_ENDOFNAMES.equals(result.getCommand())) {
		    /* Here we are going to have result with " <channel> :End of /NAMES list. <=>
		     <channel> is a name of a 'channel' to which we are joined */
            thread.sendChatInfoToUI(1057, result.getMessageTarget(), (String) null);
            thread.setStateProc(new StateJoined(thread, channels, this, result.getMessageTarget()));

            return true;
        } else if ("PRIVMSG".equals(result.getCommand()) && result.getMessageTarget() != null) {
            // :nick!ident@host.example PRIVMSG #channel :hello

		    /* We have received some text message to channel */
            if ("Ixnevio".equals(result.getNickName())) {


                IRCChannelName name = new IRCChannelName(result.getMessageTarget());
                ChannelInfo channel = channels.getChannelInfo(name);
                if (channel != null) {
                    IxnevioBotInfo noticeInfo = channel.getNoticeInfo();

                    boolean changed = noticeInfo.parseSlowMode(result.getText());

                    if (changed) {
                        thread.sendEventToUiSlowModeStateChanged(name, noticeInfo.isSlowMode());
                        return true;
                    } else {
                        changed = noticeInfo.parseSubscriberMode(result.getText());

                        if (changed) {
                            thread.sendEventToUiSubscriberModeStateChanged(name, noticeInfo.isSubscriberMode());
                            return true;
                        }
                    }

                    // Role changes are sent to the UI, but the message still continues below and
                    // is shown in chat.
                    changed = noticeInfo.parseUserRoles(result.getText());

                    if (changed) {
                        sendChatUserRolesInfoToUi(name, noticeInfo);
                    }

                }

            }

            // A clear command is consumed here even when its sender is not an operator, so it
            // never appears as a chat line.
            if (uiCommands.processUICommand(result)) {
                return true;
            }

            String messageText;
            // Mentions of our IRC nick are shown with the real name; with nick "bob_irc" and real
            // name "Bob", "hi bob_irc" becomes "hi Bob".
            if (!Tools.isNullOrEmpty(thread.getRealName())) {
                messageText = result.getText().replace(thread.getUserName(), thread.getRealName());
            } else {
                messageText = result.getText();
            }

            ChatItem item;

            if (isMyChannel(result.getMessageTarget())) {
                // The channel's list is used to get the sender's known data; an unknown sender
                // becomes a bare user with only a nick.
                IRCUser user = channels.getUsersList(result.getMessageTarget()).findUserByNickname(result.getNickName());
                if (user == null) {
                    user = new IRCUser(null, result.getNickName());
                }

                item = new ChatItem(user, messageText);
                item.setPrivateMessage(false);
                item.setChannelName(result.getMessageTarget());
            } else {
                // A target equal to our nick marks a private message; the sender is looked up in
                // the active channel's list when one is active.
                if (thread.isMyNickname(result.getMessageTarget())) {
                    IRCUser user = null;

                    if (channels.getActiveChannelName() != null) {
                        //noinspection ConstantConditions
                        user = channels.getUsersList(channels.getActiveChannelName().getNormalizedName()).findUserByNickname(result.getNickName());
                        if (user == null) {
                            user = new IRCUser(null, result.getNickName());
                        }
                    } else {
                        user = new IRCUser(null, result.getNickName());
                    }

                    item = new ChatItem(user, messageText);
                    item.setIncomingPrivate(true);
                    item.setMyNick(result.getMessageTarget());

                    // Bot messages are marked as incoming private but not as private messages.
                    if (!"Ixnevio".equals(result.getNickName())) {
                        item.setPrivateMessage(true);
                    }
                } else {
                    // A target that is neither a known channel nor our nick is logged and reported
                    // as not handled.
                    Log.wtf(TAG,
                        new Throwable("IRC  message without my channel and non private " + result + " me - "
                            + thread.getUserName()));
                    return false;
                }
            }

            thread.sendChatItemToUI(item);

            return true;

        }

        return false;
    }

    private boolean isMyChannel(String channelForTest) {
        // Null or empty targets give false; otherwise true when any known channel name equals the
        // target.
        boolean result = false;
        if (!Tools.isNullOrEmpty(channelForTest)) {
            Set<IRCChannelName> names = channels.getChannelsListNames();
            for (IRCChannelName name : names) {
                if (name.equals(channelForTest)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    protected boolean isMessageFromBroadcaster(IRCStringParser.ParserResult parserResult) {
        // Case-insensitive nick comparison; false whenever no broadcaster name is set.
        return !Tools.isNullOrEmpty(thread.getBroadcasterName())
            && thread.getBroadcasterName().toLowerCase().equals(parserResult.getNickName().toLowerCase());
    }


    private void joinChannels() {
        Set<IRCChannelName> channelsSet = channels.getChannelsListNames();

        // Sends one JOIN per known channel, using each name's plain getName form rather than the
        // normalized one.
        for (IRCChannelName ircChannelName : channelsSet) {
            IRCStringBuilder joinSender = new IRCStringBuilder();

            joinSender.append("JOIN");
            joinSender.append(ircChannelName.getName());

            thread.sendText(joinSender.toString());
        }

    }

    /**
     * The parameter holds the ticket string, which is sent as a private message to a fixed service
     * address after the colon-prefixed word "ticketauth".
     */
    private void sendTicketToServer(String userData) {
        IRCStringBuilder ticketBuilder = new IRCStringBuilder();
        ticketBuilder.append("PRIVMSG")
            .append("Q@Cserve.QuakeNet.org")
            .colonedAppend("ticketauth")
            .append(userData);
        String s = ticketBuilder.toString();

        thread.sendText(s);
    }


    protected void sendChatUserRolesInfoToUi(IRCChannelName ircChannelName, IxnevioBotInfo noticeInfo) {
        // Sends five role lists: global mod, staff, admin, broadcaster and channel mod nicks.
        thread.sendEventToUiChatUserRoleAvailable(ircChannelName,
            noticeInfo.getGlobalModNicks(),
            noticeInfo.getStaffNicks(),
            noticeInfo.getAdminNicks(),
            noticeInfo.getBroadcasterNicks(),
            noticeInfo.getChannelModNicks());
    }

    @Override
    public void destroy() {
        // Cancelled before the superclass teardown, so no NICK can fire after this state is
        // destroyed.
        cancelNickRestorationTask();

        super.destroy();
    }
}
