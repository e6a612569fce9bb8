/*
 * Turns raw IRC lines into ParserResult objects and pulls command words out of typed or received
 * chat text. parseIRCString splits the line on spaces, takes the second token as the command and,
 * for the commands it knows, fills sender nick, target and text. The sender comes from the
 * ':nick!user@host' prefix through extractNick, and the trailing text is re-read from the whole
 * line by parseText, so spaces inside a message survive. Unknown commands set only the command,
 * and a null, empty or one-token line leaves every field null.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IRCStringParser {

    /**
     * Plain holder; any field the matched command doesn't carry stays null.
     */
    public static class ParserResult {

        private String messageTarget;
        private String nickName;
        private String text;
        private String command;

        public ParserResult() {
        }

        public String getMessageTarget() {
            return messageTarget;
        }

        public void setMessageTarget(String channelName) {
            this.messageTarget = channelName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("messageTarget=[").append(messageTarget).append("]; ");
            sb.append("nickName=[").append(nickName).append("]; ");
            sb.append("text=[").append(text).append("]; ");
            sb.append("command=[").append(command).append("]");

            return sb.toString();
        }
    }
    private static final String TAG = "IRCStringParser";
    private static final Pattern patternUserCommand = Pattern.compile("^/[a-zA-Z]+");
    private static final Pattern patternUserAlternativeCommand = Pattern.compile("^![a-zA-Z]+");
    /**
     * Lower-case letters only, so '.Ban' yields no command.
     */
    private static final Pattern patternIncomingCommand = Pattern.compile("^\\.[a-z]+");

    public static ParserResult parseIRCString(String ircString) {
        ParserResult result = new ParserResult();

        if (!Tools.isNullOrEmpty(ircString)) {
            // Splits on single spaces, so two spaces in a row give an empty token and shift the
            // later indexes.
            String[] parts = ircString.split(" ");

            if (parts.length > 1) {
                result.setCommand(parts[1]);
                // Example: ':bob!u@h PRIVMSG #chan :hi there' gives nick 'bob', target '#chan' and
                // text 'hi there'.
                if (parts.length > 3 && (result.getCommand().equals(IRCResources.COMMAND_PRIVMSG) || result.getCommand().equals(IRCResources.COMMAND_NOTICE))) {
                    result.setNickName(extractNick(parts));
                    result.setMessageTarget(uncolon(parts[2]));
                    result.setText(parseText(ircString));
                } else if (parts.length > 2 && result.getCommand().equals(IRCResources.COMMAND_NICK)) {
                    result.setNickName(extractNick(parts));
                    result.setText(parseText(ircString));
                    if (parts.length > 2) {
                        result.setMessageTarget(uncolon(parts[2]));
                    }
                } else if (parts.length > 2 && result.getCommand().equals(IRCResources.RPL_NAMREPLY)) {
                    result.setText(parseText(ircString)); // list of usernames with + or @ symbol
                    if (parts.length > 4) {
                        result.setMessageTarget(uncolon(parts[4]));
                    }
                } else if (result.getCommand().equals(IRCResources.RPL_ENDOFNAMES) && parts.length > 3) {
                    result.setMessageTarget(uncolon(parts[3]));
                } else if (result.getCommand().equals(IRCResources.COMMAND_JOIN) || result.getCommand().equals(IRCResources.COMMAND_QUIT)) {
                    result.setNickName(extractNick(parts));
                    result.setText(parseText(ircString));

                    if (parts.length > 2) {
                        result.setMessageTarget(uncolon(parts[2]));
                    }
                } else if (result.getCommand().equals(IRCResources.COMMAND_KICK) && parts.length > 3) {
                    result.setNickName(parts[3]);
                    result.setText(parseText(ircString));

                    if (parts.length > 2) {
                        result.setMessageTarget(uncolon(parts[2]));
                    }
                } else if (result.getCommand().equals(IRCResources.COMMAND_PART)) {
                    result.setNickName(extractNick(parts));

                    if (parts.length > 2) {
                        result.setMessageTarget(uncolon(parts[2]));
                    }
                } else if (parts.length > 3 && result.getCommand().equals(IRCResources.COMMAND_MODE)) {
                    result.setNickName(extractNick(parts));
                    result.setMessageTarget(uncolon(parts[2]));

                    StringBuilder sb = new StringBuilder();
                    for (int i = 3; i < parts.length; i++) {
                        sb.append(parts[i]);
                        if (i != parts.length - 1) {
                            sb.append(' ');
                        }
                    }

                    result.setText(sb.toString());
                } else if (parts.length > 4 && result.getCommand().equals(IRCResources.RPL_CHANNELMODEIS)) {
                    String channelName = parts[3];
                    String channelModeParam = parts[4];

                    result.setMessageTarget(uncolon(channelName));
                    result.setText(parseText(channelModeParam));
                }
            }
        }

        return result;
    }

    /**
     * Removes at most one leading ':', so '::x' gives ':x'; null and empty strings are returned
     * unchanged.
     */
    public static String uncolon(String string) {
        if (!Tools.isNullOrEmpty(string) && string.startsWith(":")) {
            return string.substring(1);
        } else {
            return string;
        }
    }

    /**
     * Takes the prefix token from after its first char up to the first '!', so ':bob!u@h' gives
     * 'bob' and ':irc.srv' with no '!' gives 'irc.srv'. If '!' is the first char or the token is
     * empty, substring throws and the whole token is returned after logging.
     */
    protected static String extractNick(String[] parts) {
        String result = null;

        try {
            int fromPosition = 1;
            int toPositon = parts[0].indexOf('!');
            if (toPositon == -1) {
                toPositon = parts[0].length();
            }

            result = parts[0].substring(fromPosition, toPositon);
        } catch (StringIndexOutOfBoundsException e) {
            Log.wtf(TAG, new Throwable(parts[0], e));
            result = parts[0];
        }

        return result;
    }

    /**
     * Finds the first ':' after index 0 and returns what follows it; the +2 covers both the
     * skipped first char and the colon. With no such ':' the index is -1, which gives the source
     * minus its first char, and a ':' at the very end gives an empty string. Only an empty source
     * throws here; the catch logs and returns null.
     */
    protected static String parseText(String source) {
        String result = null;
        try {
            result = source.substring(source.substring(1).indexOf(':') + 2);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "wrong IRC data to parse, last ':' without text");

        }
        return result;
    }

    /**
     * '/join #c' gives 'JOIN'; text that doesn't start with '/' and a letter gives null.
     */
    public static String parseUserCommand(String source) {
        String result = null;
        Matcher matcher = patternUserCommand.matcher(source);
        if (matcher.find()) {
            result = matcher.group(0).substring(1).toUpperCase(Locale.ENGLISH);
        }

        return result;
    }

    /**
     * Same as parseUserCommand for a '!' prefix: '!help' gives 'HELP'.
     */
    public static String parseIxnevioCommand(String source) {
        String result = null;
        Matcher matcher = patternUserAlternativeCommand.matcher(source);
        if (matcher.find()) {
            result = matcher.group(0).substring(1).toUpperCase(Locale.ENGLISH);
        }

        return result;
    }

    /**
     * Unlike the two above, keeps the letters' case and returns null for a null source: '.ban x'
     * gives 'ban'.
     */
    public static String parseIncomingCommand(String source) {
        String result = null;
        if (source != null) {
            Matcher matcher = patternIncomingCommand.matcher(source);
            if (matcher.find()) {
                result = matcher.group(0).substring(1);
            }
        }

        return result;
    }
}
