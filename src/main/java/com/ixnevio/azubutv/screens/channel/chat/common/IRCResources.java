/*
 * Holds the chat's shared constants and nick helpers: command words and three-digit numeric
 * replies used when building and parsing IRC lines, ban and mode flags, disconnect codes, badge
 * colors and formatting control characters. convertNickToIrc turns an app nick into the form sent
 * to the server by putting '_' before a leading digit and then capping the length at 15, and
 * unfixDigitFirstNick strips that '_' again for display. Guest nicks are a prefix plus '_' and a
 * random number, sized to fit the same cap. getDisconnectReasonString turns a disconnect code into
 * localized text through the given Context.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import android.content.Context;

import com.ixnevio.azubutv.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IRCResources {

    public static final String PATTERN_FOR_RANDOM = "abcdefghijklmnopqrstuvwxy0123456789";
    /**
     * Upper bound enforced by normalizeNickLength; a generated nick of 10 prefix chars, '_' and a
     * 4-digit tail is exactly this long.
     */
    public static final int MAX_NICK_LENGTH = 15;

    // commands from chat
    public static final String COMMAND_PRIVMSG = "PRIVMSG";
    public static final String COMMAND_NOTICE = "NOTICE";
    public static final String COMMAND_MSG = "MSG";

    // service commands
    public static final String COMMAND_NICK = "NICK";
    public static final String COMMAND_PASS = "PASS";
    public static final String COMMAND_USER = "USER";
    public static final String COMMAND_JOIN = "JOIN";
    public static final String COMMAND_QUIT = "QUIT";
    public static final String COMMAND_PART = "PART";
    public static final String COMMAND_MODE = "MODE";
    public static final String COMMAND_PING = "PING";
    public static final String COMMAND_PONG = "PONG";

    // service responses
    public static final String ERR_NICKNAMEINUSE = "433";
    public static final String ERR_ERRONEUSNICKNAME = "432";
    public static final String RPL_WELCOME = "001";
    public static final String RPL_NAMREPLY = "353"; // list of channel users
    public static final String RPL_ENDOFNAMES = "366"; // to notify if it is last packet of 353
    public static final String RPL_CHANNELMODEIS = "324";

    // service admin commands
    public static final String COMMAND_CLEAR = "CLEAR";
    public static final String COMMAND_KICK = "KICK";
    public static final String COMMAND_BAN = "BAN";
    public static final String COMMAND_UNBAN = "UNBAN";
    public static final String COMMAND_IPBAN = "IPBAN";
    public static final String COMMAND_IPUNBAN = "IPUNBAN";

    // service ban messages
    public static final String ERR_BANNEDFROMCHAN = "474";
    public static final String ERR_YOUREBANNEDCREEP = "465";
    
    
    // publicly available commands
    public static final String COMMAND_IGNORE = "IGNORE";
    public static final String COMMAND_UNIGNORE = "UNIGNORE";
    
    

    /**
     * Arguments for MODE: '+b' and '-b' add or remove a ban mask, and the IP-ban mask is completed
     * with a host, so '*!*@' plus a host matches any nick and user from that host.
     */
    public static final String COMMAND_MODE_ADDBAN_FLAG = "+b";
    public static final String COMMAND_MODE_REMOVEBAN_FLAG = "-b";
    public static final String COMMAND_MODE_IPBAN_MASK = "*!*@";

    public static final String IXNEVIO_BOT = "Ixnevio"; // Ixnevio bot "username"
    public static final String IXNEVIO_EOH = "End of help"; // this string mark an end in help response

    // disconnection reason codes
    public static final int DISCONNECT_REASON_UNKNOWN = 3;
    public static final int DISCONNECT_REASON_RETRY_COUNT_EXCEED = 2;
    public static final int DISCONNECT_REASON_AUTH_FAIL = 0;
    public static final int DISCONNECT_REASON_BANNED = 1;

    // nick prefix of guest users
    public static final String AZU_GUEST_NICK_PREFIX = "AzuGuest";

    // colors for chat name badges
    public static final Integer[] NICK_COLORS = new Integer[] {
        -14935269,
        -13869403,
        -5037782,
        -9877871,
        -10643386,
        -2651848,
        -6057016,
        -1686070,
        -16733208,
        -15043950,
        -12030192,
        -3638919,
        -8364499,
        -9012355,
        -9225670,
        -3231936
    };

    /**
     * 30 seconds, i.e. 30000 ms.
     */
    public static final long SLOW_MODE_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

    public static final String[] BLOKED_COMMANDS = {
        COMMAND_NICK
    };

    /**
     * Single control characters that switch formatting inside IRC message text; char 15 resets
     * formatting.
     */
    public static final class SpecialSymbols {

        // unicode 3
        public static final String COLORED = String.valueOf((char) 3);
        // unicode 2
        public static final String BOLD = String.valueOf((char) 2);
        // unicode 15
        public static final String RESET = String.valueOf((char) 15);
        // unicode 31
        public static final String UNDELINE = String.valueOf((char) 31);
    }

    /**
     * Returns null for any other code, including DISCONNECT_REASON_UNKNOWN and
     * DISCONNECT_REASON_RETRY_COUNT_EXCEED, so callers must handle null.
     */
    public static String getDisconnectReasonString(Context ctx, int value) {
        String result = null;
        switch (value) {
            case DISCONNECT_REASON_AUTH_FAIL:
                result = ctx.getString(R.string.str_chat_auth_failed);
                break;
            case DISCONNECT_REASON_BANNED:
                result = ctx.getString(R.string.str_chat_baned);
                break;
        }
        return result;
    }

    // check for string pattern ^\d.*
    private static final Pattern patternDigitFirst = Pattern.compile("^\\d.*$");
    // check if string looks like _\d.*
    private static final Pattern patternUnderscoreDigitFirst = Pattern.compile("^_\\d.*");

    /**
     * Prefixing happens before truncation, so the added '_' counts toward the cap: the 15-digit
     * nick '123456789012345' becomes '_123456789012345' (16 chars) and is cut to
     * '_12345678901234'.
     */
    public static String convertNickToIrc(String sourcenick) {
        return normalizeNickLength(fixDigitFirstNick(sourcenick));
    }

    /**
     * A nick starting with a digit gets a leading '_', e.g. '7up' gives '_7up'; other nicks pass
     * unchanged and null stays null.
     */
    public static String fixDigitFirstNick(String src) {
        String result = null;
        if (src != null) {
            Matcher matcher = patternDigitFirst.matcher(src);
            if (matcher.matches()) {
                result = "_" + src;
            } else {
                result = src;
            }
        }
        return result;
    }

    /**
     * Inverse of fixDigitFirstNick: only a nick of '_' followed by a digit loses its first char,
     * so '_7up' gives '7up' while '_abc' and '7up' come back unchanged; null stays null.
     */
    public static String unfixDigitFirstNick(String src) {
        String result = null;
        if (src != null) {
            Matcher matcher = patternUnderscoreDigitFirst.matcher(src);
            if (matcher.matches()) {
                result = src.substring(1);
            } else {
                result = src;
            }
        }
        return result;
    }

    /**
     * Nicks shorter than 15 chars are returned as is; longer ones keep their first 15, e.g. a
     * 20-char nick loses its last 5.
     */
    public static String normalizeNickLength(String src) {
        String result = null;
        if (src != null) {
            if (src.length() < MAX_NICK_LENGTH) {
                result = src;
            } else {
                result = src.substring(0, MAX_NICK_LENGTH);
            }
        }
        return result;
    }

    /**
     * The 8-char guest prefix is below the 10-char cut, so results look like 'AzuGuest_4821'.
     */
    public static String generateIxnevioGuestName() {
        return generateRandomTailedNickname(AZU_GUEST_NICK_PREFIX);
    }

    /**
     * Keeps at most 10 chars of source, then appends '_' and a number from 1 to 9999 without zero
     * padding, so a non-empty source gives 3 to 15 chars; a null source throws
     * NullPointerException at length().
     */
    public static String generateRandomTailedNickname(String source) {
        int maxBeginning = 10;
        String nickBeginning = source;
        if (source.length() >= maxBeginning) { // underscore symbol has to be counted plus 9999 has to have at the least 4 digits
            nickBeginning = source.substring(0, maxBeginning);
        }

        Random random = new Random();

        int i = random.nextInt(9999) + 1;

        String tail = String.valueOf(i);
        return nickBeginning + "_" + tail;
    }
    
    /**
     * Wraps the channel in the fixed prefix and the ".en" suffix: "foo" gives "#ixnevio.foo.en".
     */
    public static String generateIxnevioChannelName(String channel) {
        return "#ixnevio." + channel + ".en";
    }
}
