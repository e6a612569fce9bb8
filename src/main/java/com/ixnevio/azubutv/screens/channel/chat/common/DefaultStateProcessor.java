/*
 * Handles each raw line from the IRC server by parsing it into a result that subclasses can read
 * and then reacting to the few cases it knows. A line starting with "PING " is answered with a
 * PONG through the communication thread, and a ban error code makes the thread report a ban
 * disconnect to the UI. The return value tells whether the line was handled; a null or empty line
 * is never parsed and returns false.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

/**
 * Default implementation of IRCState Processor, which simply parses server
 * answer and use it appropriately. If no information could be used, just
 * ignore it.
 */

public class DefaultStateProcessor implements IRCStateProcessor {

    private static final String TAG = "IRC-state-default";
    protected IRCCommunicationThread thread;
    /**
     * Holds the parse of the most recent non-empty line, and stays unchanged when a null or empty
     * line arrives.
     */
    protected IRCStringParser.ParserResult result;
    protected ChannelsHolder channels;
    protected UICommandsProcessor uiCommands;

    public DefaultStateProcessor(IRCCommunicationThread connection, ChannelsHolder channels, DefaultStateProcessor prevState) {
        this.thread = connection;
        this.channels = channels;
        uiCommands = new UICommandsProcessor(connection, channels);
    }

    @Override
    public boolean processServerInfo(final String line) {
        boolean handled = false;
        Log.d(TAG, "process by " + this.getCurrentState());
        Log.d(TAG, "answer :: " + line);

        if (!Tools.isNullOrEmpty(line)) {
            // Parsing happens before the PING check, so the result field is updated for every
            // non-empty line, including PINGs.
            result = IRCStringParser.parseIRCString(line);
            Log.d(TAG, result.toString());
            
            if (line.startsWith("PING ")) {
                sendPong(line);
                handled = true;
            } else if (isBannedErrorCode(result.getCommand())) {
                // 1 = disconnected because of a ban
                thread.sendDisconnectToUI(IRCResources.DISCONNECT_REASON_BANNED);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * True only for the two ban error codes named in IRCResources; a null command matches neither.
     */
    protected boolean isBannedErrorCode(String command) {
        return IRCResources.ERR_BANNEDFROMCHAN.equals(command) || IRCResources.ERR_YOUREBANNEDCREEP.equals(command);
    }

    private void sendPong(String line) {
        IRCStringBuilder sb = new IRCStringBuilder();
        // Keeps everything after the five characters "PING ", so "PING :abc" is answered with the
        // token ":abc".
        sb.append("PONG").append(line.substring(5));
        thread.sendText(sb.toString());
    }

    @Override
    public void destroy() {
    }

    @Override
    public IRCState getCurrentState(){
        return null;
    }
}
