/*
 * Collects channel state reported in notices and chat text: user counts, slow and subscriber mode,
 * and lists of nicks per role. parseNotice reads a whole status notice made of space-separated
 * key:value pairs. The other parse methods each handle one kind of message and return whether they
 * acted. Fields keep their last parsed value, and a later notice overwrites only the keys it
 * contains. Getters return the live lists, so changes made by callers show up here.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.data;

import android.text.TextUtils;

import com.ixnevio.azubutv.screens.channel.chat.common.IRCStringParser;
import com.ixnevio.azubutv.utils.Tools;

import java.util.LinkedList;
import java.util.List;

public class IxnevioBotInfo {
    public final static String TAG = "IxnevioBotInfo";

    /**
     * Single-letter notice keys. MODERS and SUBSCIBER_MODE share "m", but MODERS is matched only
     * as a notice key and SUBSCIBER_MODE only as a letter inside a channel mode string.
     */
    private static final String USER_COUNT = "u";
    private static final String AUTH_COUNT = "a";
    private static final String VOICE_COUNT = "v";
    private static final String OP_COUNT = "o";
    private static final String GLOBALS = "g";
    private static final String SLOW_MODE = "w";
    private static final String MODERS = "m";
    private static final String ADNINS = "x";
    private static final String SERVICES = "q";
    private static final String STAFF = "f";
    private static final String BROADCASTER = "b";
    private static final String SUBSCIBER_MODE = "m";
    private static final String GLOBAL_SUBSCRIBER = "l";
    /**
     * Compared after spaces are removed, so "slow mode on" also matches SLOW_ON.
     */
    private static final String SLOW_ON = "slowmodeon";
    private static final String SLOW_OFF = "slowmodeoff";
    private static final String SUBSCRIBERS_ON = "subscriberson";
    private static final String SUBSCRIBERS_OFF = "subscribersoff";
    /**
     * Markers that parseUserRoles looks for in chat text; the nick is taken from after the colon.
     */
    private static final String GLOBAL_MODERATORS_MARKER = "Global moderator joined:";
    private static final String ADNINS_MARKER = "Administrator joined:";
    private static final String STAFFS_MARKER = "Staff joined:";
    private static final String BROADCASTERS_MARKER = "Broadcaster joined:";
    private int userCount;
    private int authedUsers;
    private int voicedUsers;
    private int oppedCounts;
    /**
     * Null means the mode has not been reported yet; isSlowModeSafe maps that null to false.
     */
    private Boolean slowMode;
    private Boolean subscriberMode;
    private Boolean globalSubscriber;
    /**
     * A notice replaces these lists whole. globalModNicks, adminNicks, staffNicks and
     * broadcasterNicks also grow from join messages, and channelModNicks changes on +o messages.
     */
    private List<String> globalModNicks = new LinkedList<>();
    private List<String> channelModNicks = new LinkedList<>();
    private List<String> modNicks = new LinkedList<>();
    private List<String> servicesNicks = new LinkedList<>();
    private List<String> staffNicks = new LinkedList<>();
    private List<String> adminNicks = new LinkedList<>();
    private List<String> broadcasterNicks = new LinkedList<>();

    /**
     * Example: "#chan u:120 a:30 w:1 m:nick1,nick2" sets userCount to 120, authedUsers to 30,
     * slowMode to true and modNicks to [nick1, nick2], and returns the first token passed through
     * IRCStringParser.uncolon. Empty text or a single token returns null and parses nothing.
     */
    public String parseNotice(String notice) {
        String channel = null;
        if (!TextUtils.isEmpty(notice)) {
            String[] parts = notice.split(" ");
            if (parts.length >= 2) {
                // Starts at index 1 because token 0 is the channel name.
                for (int i = 1; i < parts.length; ++i) {
                    parseParam(parts[i]);
                }
                channel = IRCStringParser.uncolon(parts[0]);
            }
        }
        return channel;
    }

    /**
     * Returns false for a token without ":" or with an unknown key; parseNotice ignores the
     * result.
     */
    private boolean parseParam(String param) {
        boolean result = true;
        if (!TextUtils.isEmpty(param) && param.contains(":")) {
            // Splitting on every ":" keeps only the first part of a value that itself contains
            // ":". Trailing empty pieces are dropped, so "m:" gives just ["m"].
            String[] keyValue = param.split(":");
            Integer intBuffer;
            String key = keyValue[0];
            Boolean boolBuffer;
            if (USER_COUNT.equals(key)) {
                // A missing or non-numeric count leaves the previous value in place.
                intBuffer = parseInt(keyValue);
                if (intBuffer != null) {
                    userCount = intBuffer;
                }
            } else if (AUTH_COUNT.equals(key)) {
                intBuffer = parseInt(keyValue);
                if (intBuffer != null) {
                    authedUsers = intBuffer;
                }
            } else if (VOICE_COUNT.equals(key)) {
                intBuffer = parseInt(keyValue);
                if (intBuffer != null) {
                    voicedUsers = intBuffer;
                }
            } else if (OP_COUNT.equals(key)) {
                intBuffer = parseInt(keyValue);
                if (intBuffer != null) {
                    oppedCounts = intBuffer;
                }
            } else if (SLOW_MODE.equals(key)) {
                boolBuffer = parseBoolean(keyValue);
                if (boolBuffer != null) {
                    slowMode = boolBuffer;
                }
            } else if (GLOBALS.equals(key)) {
                // "m:" yields an empty list and so clears the old one.
                globalModNicks = parseStrings(keyValue);
            } else if (MODERS.equals(key)) {
                modNicks = parseStrings(keyValue);
            } else if (SERVICES.equals(key)) {
                servicesNicks = parseStrings(keyValue);
            } else if (STAFF.equals(key)) {
                staffNicks = parseStrings(keyValue);
            } else if (ADNINS.equals(key)) {
                adminNicks = parseStrings(keyValue);
            } else if (BROADCASTER.equals(key)) {
                broadcasterNicks = parseStrings(keyValue);
            } else if (GLOBAL_SUBSCRIBER.equals(key)) {
                // Unlike the other keys, the result is stored even when it is null, so a
                // non-numeric value resets globalSubscriber to null. Only the first character
                // counts: "l:10" gives true.
                globalSubscriber = parseBooleanFirst(keyValue);
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }
    
    /**
     * Returns true only when recognized on or off text changes the mode; text repeating the
     * current state, or unrelated text, returns false. Example: with slowMode null, "slow mode on"
     * sets it to true and returns true, and a later "slowmodeon" returns false.
     */
    public boolean parseSlowMode(String text) {
        boolean result = false;
        if (text != null) {
            Boolean choosen = slowMode;
            Boolean parsed = extractSlowMode(text);
            // Every stored and parsed value comes from autoboxing, so each is Boolean.TRUE or
            // Boolean.FALSE, and this reference comparison works as a value comparison.
            if (parsed != null && parsed != choosen) {
                slowMode = parsed;
                result = true;
            }
        }
        return result;
    }

    private Boolean extractSlowMode(String text) {
        Boolean result = null;
        String uncolon = IRCStringParser.uncolon(text.replaceAll(" ", ""));
        if (SLOW_ON.equals(uncolon)) {
            result = true;
        } else if (SLOW_OFF.equals(uncolon)) {
            result = false;
        }
        return result;
    }

    /**
     * Reads a channel mode string in which any "m" means subscriber mode is on, e.g. "+mnt" gives
     * true and "+nt" gives false. The first call with non-null text always stores a value and
     * returns true, because the unset null never equals the result.
     */
    public boolean parseSubscriberModeFromChannelModes(String text) {
        boolean result = false;
        if (text != null) {
            Boolean choosen = subscriberMode;
            boolean parsed = text.contains(SUBSCIBER_MODE);
            if (choosen == null || parsed != choosen) {
                subscriberMode = parsed;
                result = true;
            }
        }
        return result;
    }

    /**
     * Unlike parseSubscriberModeFromChannelModes, this accepts only the exact on or off words. Any other text,
     * including null, leaves the mode alone and returns false.
     */
    public boolean parseSubscriberMode(String text) {
        boolean result = false;
        Boolean choosen = subscriberMode;
        Boolean parsed = extractSubscriberMode(text);
        if (parsed != null && parsed != choosen) {
            subscriberMode = parsed;
            result = true;
        }
        return result;
    }

    private Boolean extractSubscriberMode(String text) {
        Boolean result = null;
        if (text != null) {
            String uncolon = IRCStringParser.uncolon(text.replaceAll(" ", ""));
            if (SUBSCRIBERS_ON.equals(uncolon)) {
                result = true;
            } else if (SUBSCRIBERS_OFF.equals(uncolon)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Acts only on text from "q" or "Ixnevio" (any case), or from a sender containing "@". "+o nick"
     * toggles the nick in channelModNicks: it is added if absent and removed if present. Returns
     * false when the sender or the text does not match.
     */
    public boolean updateChannelModerators(String user, String text) {
        boolean result = true;
        if (text != null && user != null
                && (user.equalsIgnoreCase("q") || user.equalsIgnoreCase("Ixnevio") || user.contains("@"))) {
            String[] params = text.split(" ");
            if (params != null && params.length >= 2 && params[0].equalsIgnoreCase("+o")) {
                if ((params[1] != null) & !channelModNicks.contains(params[1])) {
                    channelModNicks.add(params[1]);
                } else {
                    channelModNicks.remove(params[1]);
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * When the marker occurs, adds the text after the first ":" to list; e.g. "Broadcaster joined:
     * nick" stores " nick" with its leading space. Returns true only when a new nick is added, so
     * a repeated join returns false.
     */
    private boolean parseSpecialUserRole(String textMessage, String roleMarker, List<String> list) {
        if (!Tools.isNullOrEmpty(textMessage) && textMessage.contains(roleMarker)) {
            String[] parts = textMessage.split(":");
            String user = parts.length > 1 ? parts[1] : null;
            if (user != null && !list.contains(user)) {
                list.add(user);
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the markers in turn and stops at the first one that adds a nick.
     */
    public boolean parseUserRoles(String textMessage) {
        return parseSpecialUserRole(textMessage, GLOBAL_MODERATORS_MARKER, globalModNicks)
                || parseSpecialUserRole(textMessage, ADNINS_MARKER, adminNicks)
                || parseSpecialUserRole(textMessage, STAFFS_MARKER, staffNicks)
                || parseSpecialUserRole(textMessage, BROADCASTERS_MARKER, broadcasterNicks);
    }

    /**
     * Needs no instance. Returns "" for empty text; otherwise it returns the first space-separated
     * token through uncolon, even when no parameters follow.
     */
    public static String parseChannelFromNotice(String text) {
	return  TextUtils.isEmpty(text) ? "" : IRCStringParser.uncolon(text.split(" ")[0]);
    }

    private List<String> parseStrings(String[] keyValue) {
        List<String> result = new LinkedList<String>();
        if (keyValue.length > 1) {
            String[] strings = keyValue[1].split(",");
            for (int i = 0; i < strings.length; ++i) {
                result.add(strings[i]);
            }
        }
        return result;
    }

    /**
     * "1" maps to true and any other integer to false; a non-number gives null, so the caller
     * keeps the old value.
     */
    private Boolean parseBoolean(String[] keyValue) {
        Boolean result = null;
        if (keyValue.length > 1) {
            try {
                result = Integer.parseInt(keyValue[1]) == 1;
            } catch (NumberFormatException e) {
                result = null;
            }
        }
        return result;
    }

    private Boolean parseBooleanFirst(String[] keyValue) {
        Boolean result = null;
        if (keyValue.length > 1) {
            try {
                result = Integer.parseInt(keyValue[1].substring(0, 1)) == 1;
            } catch (NumberFormatException e) {
                result = null;
            }
        }
        return result;
    }

    private Integer parseInt(String[] keyValue) {
        Integer result = null;
        if (keyValue.length > 1) {
            try {
                result = Integer.parseInt(keyValue[1]);
            } catch (NumberFormatException e) {
                result = null;
            }
        }
        return result;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getAuthedUsers() {
        return authedUsers;
    }

    public int getVoicedUsers() {
        return voicedUsers;
    }

    public int getOppedCounts() {
        return oppedCounts;
    }

    public Boolean isSlowMode() {
        return slowMode;
    }

    public boolean isSlowModeSafe() {
        return slowMode != null? slowMode : false;
    }

    public Boolean isSubscriberMode() {
        return subscriberMode;
    }

    public List<String> getGlobalModNicks() {
        return globalModNicks;
    }

    public List<String> getModNicks() {
        return modNicks;
    }

    public List<String> getServicesNicks() {
        return servicesNicks;
    }

    public List<String> getStaffNicks() {
        return staffNicks;
    }

    public List<String> getAdminNicks() {
        return adminNicks;
    }

    public List<String> getBroadcasterNicks() {
        return broadcasterNicks;
    }

    public List<String> getChannelModNicks() {
        return channelModNicks;
    }

    public Boolean isGlobalSubscriber() {
        return globalSubscriber;
    }
}
