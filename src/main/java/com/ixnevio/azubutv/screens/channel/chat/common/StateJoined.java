/*
 * Handles lines once the client has joined a channel, that is after the end of a NAMES list. It
 * reuses everything in StateConnected: the constructor marks the channel joined, the empty
 * initialActions stops the ticket and JOINs from being sent again, and processServerInfo asks the
 * superclass first. Only lines the superclass leaves unhandled reach the checks here. These cover
 * JOINs by other users, KICKs, and bot notices that report slow mode and user roles.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.screens.channel.chat.common.data.IxnevioBotInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.utils.Log;

public class StateJoined extends StateConnected {

    public static final String TAG = "IRC-state-joined";

    public StateJoined(IRCCommunicationThread connected, ChannelsHolder channels, DefaultStateProcessor copyFrom, String channelName) {
        super(connected, channels, copyFrom);
        // The name is the target of the end-of-names line; an unknown channel is left unmarked.
        ChannelInfo chanInfo = channels.getChannelInfo(new IRCChannelName(channelName));
        if (chanInfo != null) {
            chanInfo.setJoined(true);
        }
    }

    /**
     * Empty so the ticket and JOIN commands are not repeated; the nick check in the inherited
     * constructor still runs.
     */
    @Override
    protected void initialActions(IRCCommunicationThread connected) {
	    /* do nothing */
    }

    @Override
    public IRCState getCurrentState() {
        return IRCState.JOINED;
    }

    @Override
    public boolean processServerInfo(String readLine) {
        if (super.processServerInfo(readLine)) {
            return true;
        }

        if (result == null) {
            return false;
        }

        if ("JOIN".equals(result.getCommand())) {
            // *   join #channel
            IRCChannelName channelName = new IRCChannelName(result.getMessageTarget());
            ChannelInfo chanInfo = channels.getChannelInfo(channelName);
            // Joins by others are added only once the channel is marked joined; our own JOIN was
            // already consumed by the superclass.
            if (chanInfo != null && chanInfo.isJoined()) {
                channels.getUsersList(result.getMessageTarget()).addUser(result.getNickName());
            }
            return true;
        } else if ("KICK".equals(result.getCommand())) {
            // The kicked nick is removed; if it is our own nick the UI gets the banned disconnect
            // reason.
            channels.getUsersList(result.getMessageTarget()).removeUser(result.getNickName());

            if (thread.isMyNickname(result.getNickName())) {
                thread.sendDisconnectToUI(IRCResources.DISCONNECT_REASON_BANNED);
            }
            return true;
        } else if ("NOTICE".equals(result.getCommand())) {
            // :Ixnevio!Ixnevio@host.example NOTICE 123 :#channel (slowmode is OFF.)


            if (thread.isMyNickname(result.getMessageTarget()) && "Ixnevio".equals(result.getNickName())) {
                // Only bot notices addressed to our nick count; the channel is read from the
                // notice text, for example "#channel (slowmode is OFF.)".
                IRCChannelName name = new IRCChannelName(IxnevioBotInfo.parseChannelFromNotice(result.getText()));
                ChannelInfo channel = channels.getChannelInfo(name);

                if (channel != null) {
                    IxnevioBotInfo noticeInfo = channel.getNoticeInfo();

                    // The old slow mode is read before parsing, so a change can be detected
                    // afterwards.
                    Boolean oldSlowModeState = noticeInfo.isSlowMode();
                    noticeInfo.parseNotice(result.getText());

                    Boolean currentSlowModeState = noticeInfo.isSlowMode();

                    // Slow mode may be null when not yet known; only a known value that differs is
                    // sent, and otherwise role lists are sent if any are present.
                    if (currentSlowModeState != null && currentSlowModeState != oldSlowModeState) {
                        thread.sendEventToUiSlowModeStateChanged(name, currentSlowModeState);
                    } else {
                        if (checkForChatUserRoles(noticeInfo)) {
                            sendChatUserRolesInfoToUi(name, noticeInfo);
                        }
                    }

                } else {
                    Log.wtf(TAG, new Throwable("Not my channel in notice " + result.getText()
                        + "(active channel " + channels.getActiveChannelName()
                        + ")"));
                }
            }

            // Notices are always consumed, including ones not from the bot or for an unknown
            // channel.
            return true;
        } else if ("MODE".equals(result.getCommand())) {
            // :nick!~nick@host.example MODE #channel +oooo user1 user2 user3 user4

            //:Ixnevio!Ixnevio@host.example MODE #channel +s

            IRCChannelName channelName = new IRCChannelName(result.getMessageTarget());

            ChannelInfo channelInfo = channels.getChannelInfo(channelName);
            if (channelInfo != null) {
                IxnevioBotInfo noticeInfo = channelInfo.getNoticeInfo();
                // Returns true only when the moderator set changed and the UI was told.
                boolean changed = noticeInfo.updateChannelModerators(result.getNickName(), result.getText());

                if (changed) {
                    sendChatUserRolesInfoToUi(channelName, noticeInfo);
                    return true;
                }

            }
        }

        return false;
    }

    private boolean checkForChatUserRoles(IxnevioBotInfo noticeInfo) {
        // True when any of the staff, admin, global mod, broadcaster or services lists is
        // non-empty; channel moderator nicks are not consulted here.
        boolean result = false;

        if (noticeInfo.getStaffNicks() != null && noticeInfo.getStaffNicks().size() > 0) {
            result = true;
        }

        if (noticeInfo.getAdminNicks() != null && noticeInfo.getAdminNicks().size() > 0) {
            result = true;
        }

        if (noticeInfo.getGlobalModNicks() != null && noticeInfo.getGlobalModNicks().size() > 0) {
            result = true;
        }

        if (noticeInfo.getBroadcasterNicks() != null && noticeInfo.getBroadcasterNicks().size() > 0) {
            result = true;
        }

        if (noticeInfo.getServicesNicks() != null && noticeInfo.getServicesNicks().size() > 0) {
            result = true;
        }

        return result;
    }
}
