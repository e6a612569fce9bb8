/*
 * Drives login before the server welcome. When a socket exists, the constructor loads the channel
 * list from the API, registers it, and tells the UI each channel is connecting. It then gets a
 * ticket for non-anonymous sessions and sends PASS, NICK and USER. A failed ticket sends an
 * auth-fail disconnect to the UI and no login commands. processServerInfo waits for the welcome
 * reply to switch to StateConnected, and answers a nick-in-use error with a newly generated nick.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.dto.ChatChannelDTO;
import com.ixnevio.azubutv.dto.IRCPackageDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class StateNotConnected extends DefaultStateProcessor {

    public static final String TAG = "IRC-state-not_connected";

    public StateNotConnected(IRCCommunicationThread connected, ChannelsHolder channels, DefaultStateProcessor copyed) throws IOException {
        super(connected, channels, copyed);

        // With no socket nothing is loaded or sent, and the state is still created.
        if (connected.getSocket() != null) {
            List<ChatChannelDTO> channelsList = connected.getApiDataLoader().getChannels();
            if (Tools.isNullOrEmpty(channelsList)) {
                // An empty or missing channel list aborts construction with an IOException.
                throw new IOException("No IRC channels from API");
            }

            this.channels.processChannelsList(channelsList);

            connected.sendMessageChannelFormed();
            notifyUiConnecting();
            authorizeAndLogin();
        }
    }

    /**
     * Builds a one-element list holding a channel whose name is generated from the given name.
     */
    private List<ChatChannelDTO> createDefaultOneChannel(String channelName) {
        List<ChatChannelDTO> result = new LinkedList<ChatChannelDTO>();

        ChatChannelDTO channel = new ChatChannelDTO();
        channel.setChannelName(IRCResources.generateIxnevioChannelName(channelName));
        result.add(channel);

        return result;
    }

    private void notifyUiConnecting() {
        Set<IRCChannelName> names = channels.getChannelsListNames();

        for (IRCChannelName name : names) {
            // One UI info per known channel, each with a null person.
            thread.sendChatInfoToUI(1058, name.getName(), (String) null);
        }
    }


    @Override
    public IRCState getCurrentState() {
        return IRCState.NOT_CONNECTED;
    }

    @Override
    public boolean processServerInfo(String line) {
        if (super.processServerInfo(line)) {
            return true;
        }

        if (result == null) {
            return false;
        }

        if (IRCResources.RPL_WELCOME.equals(result.getCommand())) {
            // This state is passed as the copy source, so StateConnected starts from the same
            // shared data.
            thread.setStateProc(new StateConnected(thread, channels, this));
            return true;
        } else if (IRCResources.ERR_NICKNAMEINUSE.equals(result.getCommand())) {
            // Nickname is already in use.
            changeNickToUnused();
            return true;
        } else if (IRCResources.ERR_ERRONEUSNICKNAME.equals(result.getCommand())) {
            // Erroneous Nickname
            Log.wtfWithCooldown("Incorrect_nickname", 604800000L,
                    new Throwable("ERR_ERRONEUSNICKNAME: " + thread.getUserName()));
        }

        return false;
    }

    // Login process
    private void changeNickToUnused() {
        generateFreeNick();
        sendNick();
    }

    private void generateFreeNick() {
        // Anonymous sessions get a new guest name; others get their original name in IRC form with
        // a random tail.
        if (thread.isAnonymousSession()) {
            thread.setUserName(IRCResources.generateIxnevioGuestName());
        } else {
            thread.setUserName(
                    IRCResources.generateRandomTailedNickname(IRCResources.convertNickToIrc(thread.getOriginalName()))
            );
        }
    }

    private void authorizeAndLogin() {
        // PASS must precede NICK and USER in IRC registration, so the order is fixed.
        boolean ticketLoaded = loadTicketIfNeeded();
        if (ticketLoaded) {
            sendPassword();
            sendNick();
            sendUser();
        }
    }

    private boolean loadTicketIfNeeded() {
        boolean result = true;
        // Anonymous sessions need no ticket and always go on to log in.
        if (!thread.isAnonymousSession()) {
            IRCPackageDTO ircPackageDTO = thread.getApiDataLoader().getTicket();
            // The user data is stored even when null, and StateConnected later reads it to decide
            // whether to send the ticket.
            thread.setUserData(ircPackageDTO);
            if (ircPackageDTO != null && !Tools.isNullOrEmpty(ircPackageDTO.getTicket())) {
                // A valid ticket sets the IRC nick, the chat user name and the real name used to
                // rewrite mentions.
                thread.setUserName(IRCResources.convertNickToIrc(thread.getOriginalName()));
                thread.setChatUserName(ircPackageDTO.getChatUserName());
                thread.setRealName(ircPackageDTO.getOriginUserName());
            } else {
                thread.sendDisconnectToUI(IRCResources.DISCONNECT_REASON_AUTH_FAIL);
                result = false;
            }
        }

        return result;
    }

    private void sendPassword() {
        IRCStringBuilder passwordBuilder = new IRCStringBuilder();
        passwordBuilder.append("PASS");
        passwordBuilder.append(thread.getIrcPassword());
        thread.sendText(passwordBuilder.toString());
    }

    private void sendNick() {
        IRCStringBuilder nickBuilder = new IRCStringBuilder();
        nickBuilder.append("NICK").append(thread.getUserName());
        thread.sendText(nickBuilder.toString());
    }

    private void sendUser() {
        IRCStringBuilder userBuilder = new IRCStringBuilder();
        userBuilder.append("USER")
            .append("ixnevio")
            .append("* 8")
            .colonedAppend(Container.getInstance().getIRCApplicationName());
        thread.sendText(userBuilder.toString());
    }
}
