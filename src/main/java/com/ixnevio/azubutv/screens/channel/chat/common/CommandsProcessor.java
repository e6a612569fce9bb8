/*
 * Turns chat input lines that start with a slash into IRC protocol lines for the channel given at
 * construction, or into local actions on the ignore list and the UI. processCommand asks
 * IRCStringParser for the command name, rejects names listed in IRCResources.BLOKED_COMMANDS, and
 * hands the rest to one handler each, with unknown names passed through with the channel inserted.
 * Each handler returns a fresh ProcessResult carrying the lines to send (null when nothing is
 * sent), a completion flag and a blocked flag. Ignore exclusions are held in a field set
 * separately after construction and read only by the ignore handler.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandsProcessor {

    /**
     * Matches the whole input, for example "/msg bob hello there" gives group 1 "bob" and group 2
     * "hello there"; the nick may not contain whitespace and the text must be non-empty.
     */
    public static final Pattern PATTERN_MSG = Pattern.compile("^/MSG\\s+(\\S+)\\s+(.+)", Pattern.CASE_INSENSITIVE);
    private UICommunicator ui;
    private IgnoreList ignores;
    private String channelName;
    /**
     * Stays null until setIgnoreExcludes is called, and a null or empty array excludes no nick.
     */
    private String[] ignoreExcludes;

    public CommandsProcessor(UICommunicator ui, IgnoreList ignores, String channelName) {
        this.ui = ui;
        this.ignores = ignores;
        this.channelName = channelName;
    }

    /**
     * Returns null when the message is neither a user command nor an Ixnevio command, so callers
     * must check for null. A blocked command yields a complete, blocked result with nothing to
     * send.
     */
    public ProcessResult processCommand(String message) {
        // Stays null when the input is neither kind of command, and that null is what the caller
        // receives.
        ProcessResult result = null;
        String command = IRCStringParser.parseUserCommand(message);
        if (command != null) {
            // This result is returned only for a blocked command, since every handler branch
            // replaces it with its own result.
            result = new ProcessResult();
            result.setProcessComplete(true);
            if (isPermittedCommand(command)) {
                if (command.equals("IGNORE")) {
                    result = processIgnore(message);
                } else if (command.equals("UNIGNORE")) {
                    result = processUnignore(message);
                } else if (command.equals("BAN")) {
                    result = processBan(message);
                } else if (command.equals("IPBAN")){
                	result = processIpBan(message);
                } else if (command.equals("UNBAN")) {
                    result = processUnBan(message);
                } else if (command.equals("IPUNBAN")) {
                	result = processIpUnBan(message);
                } else if (command.equals("MSG")) {
                    result = processMsg(message);
                } else if (command.equals("NICK")) {
                    result = processNick(message);
                } else if (command.equals("CLEAR")) {
                    result = processClear(message);
            	} else {
                    result = processOtherCommand(message);
                }
            } else {
                result.setBloked(true);
            }
        } else if (IRCStringParser.parseIxnevioCommand(message) != null) {
            result = processIxnevioCommand(message);
        }
        return result;
    }
    
    /**
     * Passes an unrecognised command through with the channel name inserted after the command
     * word: "/TOPIC new text" has its first space at 6, so "TOPIC", channelName and "new text" are
     * appended in that order. With no space (index -1) or a space right after the slash (index 1),
     * everything after the slash is sent unchanged.
     */
    private ProcessResult processOtherCommand(String message) {
        ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);
        IRCStringBuilder sb = new IRCStringBuilder();
        int indexOfFirstSpace = message.indexOf(' ');
        if (indexOfFirstSpace > 1) {
            sb.append(message.substring(1, indexOfFirstSpace)).append(channelName).append(message.substring(indexOfFirstSpace + 1));
        } else {
            sb.append(message.substring(1));
        }
        result.setMessageToSend(new String[]{sb.toString()});
        return result;
    }

    /**
     * The whole input minus the prefix goes as a PRIVMSG to the "Ixnevio" nick.
     */
    private ProcessResult processIxnevioCommand(String message) {
        ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);
        IRCStringBuilder sb = new IRCStringBuilder();
        
        //for ixnevio cmd sent to Ixnevio
        sb.append("PRIVMSG").append("Ixnevio").colonedAppend(message.substring(1));
        
        result.setMessageToSend(new String[]{sb.toString()});
      
        return result;
    }

    private ProcessResult processNick(String message) {
        ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);
        // Drops only the leading slash, so "/NICK bob" is sent as "NICK bob".
        result.setMessageToSend(new String[] { message.substring(1) });
        return result;
    }
    private ProcessResult processClear(String message) {
        ProcessResult result = new ProcessResult();
        // Unlike every other handler, this marks the result as not complete.
        result.setProcessComplete(false);
        // Only the first slash is replaced, so "/clear" becomes ".clear".
        result.setMessageToSend(new String[]{message.replaceFirst("/", ".")});
        return result;
    }
    /**
     * Returns false as soon as the command equals an entry in the blocked list, and true when no
     * entry matches, including when the list is empty.
     */
    private boolean isPermittedCommand(String command) {
        boolean permitted = false;
        for (String s : IRCResources.BLOKED_COMMANDS) {
            if (s.equals(command)) {
                return permitted;
            }
        }
        permitted = true;
        return permitted;
    }

    /**
     * When the input does not match PATTERN_MSG, nothing is echoed and the complete result has no
     * line to send.
     */
    protected ProcessResult processMsg(String message) {
        ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);
        Matcher matcher = PATTERN_MSG.matcher(message);
        if (matcher.matches()) {
            String targetNick = matcher.group(1);
            String textToSend = matcher.group(2);
            String realNick = fixDigitFirstNick(targetNick);
            // The UI echo happens before the PRIVMSG line is built, using the same adjusted nick
            // and text.
            ui.sendPrivateEcho(realNick, textToSend);
            IRCStringBuilder sb = new IRCStringBuilder().append("PRIVMSG").append(realNick).colonedAppend(textToSend);
            result.setMessageToSend(new String[]{sb.toString()});
        }
        return result;
    }
    
    protected ProcessResult processIpUnBan(String message){
    	ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);
        
        //Command should be '/IPUNBAN xx.xx.xx.*' or '/ipunban xx.xx.xx.*'
        String [] array = message.split(" ");
        
        // Only the token after the first single space is used as the host pattern, and any later
        // words are ignored.
        if (array.length > 1){
        	IRCStringBuilder sb = new IRCStringBuilder();
        	// For "/IPUNBAN 10.0.0.*" the mask becomes "*!*@10.0.0.*", removed with "-b" on the
        	// channel.
        	sb.append("MODE").append(channelName).append("-b").append("*!*@" + array[1]);
        	result.setMessageToSend(new String[]{sb.toString()});
        }
        
        return result;
    }
    
    protected ProcessResult processUnBan(String message) {
        ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);

        //Command should be '/UNBAN nickname' or '/unban nickname'
        String[] array = message.split(" ");
        // Without an argument the result is still complete but carries no line to send.
        if (array.length > 1) {
            String nick = fixDigitFirstNick(array[1]);
            IRCStringBuilder sb = new IRCStringBuilder();
            sb.append("MODE").append(channelName).append("-b").append(nick);
            result.setMessageToSend(new String[]{sb.toString()});
        }
        return result;
    }

    protected ProcessResult processIpBan(String message){
    	ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);
    	
    	//Command should be '/IPBAN xx.xx.xx.*' or '/ipban xx.xx.xx.*'
        String [] array = message.split(" ");
        if (array.length > 1) {
        	IRCStringBuilder sb = new IRCStringBuilder();
        	// Builds a host mask the same way as processIpUnBan, but adds it with "+b".
        	sb.append("MODE").append(channelName).append("+b").append("*!*@" + array[1]);
        	result.setMessageToSend(new String[]{sb.toString()});
        }
        return result;
    }
    
    protected ProcessResult processBan(String message) {
        ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);

        //Command should be '/BAN nickname' or '/ban nickname'
        String[] array = message.split(" ");
        if (array.length > 1) {
            String nick = fixDigitFirstNick(array[1]);
            IRCStringBuilder sb = new IRCStringBuilder();
            sb.append("MODE").append(channelName).append("+b").append(nick);
            IRCStringBuilder kickSb = new IRCStringBuilder();
            kickSb.append("KICK").append(channelName).append(nick);
            // The ban line comes before the kick line in the array, so both use the same adjusted
            // nick and keep that order.
            result.setMessageToSend(new String[]{sb.toString(), kickSb.toString()});
        }
        return result;
    }

    /**
     * Changes only the local ignore list and never produces a line to send.
     */
    protected ProcessResult processUnignore(String message) {
        ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);

        //Command should be '/UNIGNORE nickname' or '/unignore nickname'
        String[] array = message.split(" ");
        if (array.length > 1) {
            String nick = fixDigitFirstNick(array[1]);
            ignores.removeIgnore(nick);
        }
        return result;
    }

    /**
     * Every nick taken from user input in this class passes through this before it is used, so
     * ban, ignore and message targets are matched in the same adjusted form.
     */
    private String fixDigitFirstNick(String nickUserInput) {
        return IRCResources.fixDigitFirstNick(nickUserInput);
    }

    protected ProcessResult processIgnore(String message) {
        ProcessResult result = new ProcessResult();
        result.setProcessComplete(true);
        //Command should be '/ignore nickname' or '/ignore [empty]'
        String[] array = message.split(" ");
        // A bare "/ignore" shows the current ignore list instead of adding anyone.
        if (array.length < 2) {
            ui.sendIgnoreListToUI(ignores);
        } else {
            String nick = fixDigitFirstNick(array[1]);
            if (ignoreExcludes != null && ignoreExcludes.length > 0) {
                for (String s : ignoreExcludes) {
                    // Compares the adjusted nick by exact, case-sensitive equality; a match marks
                    // the result blocked and returns before the ignore list is touched.
                    if (nick.equals(s)) {
                        result.setBloked(true);
                        return result;
                    }
                }
            }
            // The UI is told about the new entry only when addIgnore reports true.
            if (ignores.addIgnore(nick)) {
                ui.sendIgnoreAddToUI(new IRCUser(nick));
            }
        }
        return result;
    }

    public String[] getIgnoreExcludes() {
        return ignoreExcludes;
    }

    public void setIgnoreExcludes(String[] ignoreExcludes) {
        this.ignoreExcludes = ignoreExcludes;
    }

    /**
     * An inner, non-static class, so each instance is tied to a CommandsProcessor; the two flags
     * start false and messageToSend starts null until a handler sets them.
     */
    public class ProcessResult {

        private boolean processComplete;
        private String[] messageToSend;
        private boolean bloked;

        public ProcessResult() {
        }

        public boolean isProcessComplete() {
            return processComplete;
        }

        public void setProcessComplete(boolean processComplete) {
            this.processComplete = processComplete;
        }

        public String[] getMessageToSend() {
            return messageToSend;
        }

        public void setMessageToSend(String[] messageToSend) {
            this.messageToSend = messageToSend;
        }

        public boolean isBloked() {
            return bloked;
        }

        public void setBloked(boolean bloked) {
            this.bloked = bloked;
        }
    }
}
