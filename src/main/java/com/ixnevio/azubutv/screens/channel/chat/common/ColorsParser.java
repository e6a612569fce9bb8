/*
 * Converts between nick colours in IRCResources.NICK_COLORS and IRC colour codes, written as the
 * COLORED marker followed by one or two digits and an optional comma with a background number.
 * getColorFrom reads the first code's foreground index, colorAddon writes an index between two
 * markers, and removeSpecials strips codes and formatting symbols from text.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorsParser {

    private static final String COLORED_PATTERN = IRCResources.SpecialSymbols.COLORED + "[0-9]?[0-9](,[0-9]?[0-9])?";

    /**
     * Linear scan with the first match winning; a colour not in the table maps to index 0, the
     * same as the first entry.
     */
    public static final int getColorIndex(int color) {

        int result = 0;
        for (int i = 0; i < IRCResources.NICK_COLORS.length; i++) {
            if (IRCResources.NICK_COLORS[i] == color) {
                result = i;
                break;
            }
        }

        return result;
    }

    private static final Pattern patternColor = Pattern.compile(COLORED_PATTERN);

    public static int getColorFrom(String txt) {

        int index = 0;
        if (txt != null) {
            Matcher matcherIn = patternColor.matcher(txt);
            if (matcherIn.find()) {
                // The pattern has one capture group, so groupCount() - 1 is 0, the whole match.
                // Splitting at the comma keeps the marker plus the foreground digits, and
                // substring(1) drops one marker character: for a match of the marker and "04,12"
                // this yields "04", parsed as 4.
                index = Integer.parseInt(matcherIn.group(matcherIn.groupCount() - 1).split(",")[0].substring(1));
                // Any index above 15, e.g. 42, falls back to 0.
                if (index > 15) {
                    index = 0;
                }
            }
        }

        return IRCResources.NICK_COLORS[index];
    }

    public static String removeSpecials(String txt) {

        if (txt != null) {
            // Whole codes are removed first so their digits go with them; stripping bare markers
            // first would leave the digits in the text. Each symbol string is applied as a regular
            // expression.
            txt = txt.replaceAll(COLORED_PATTERN, "");
            txt = txt.replaceAll(IRCResources.SpecialSymbols.COLORED, "");
            txt = txt.replaceAll(IRCResources.SpecialSymbols.BOLD, "");
            txt = txt.replaceAll(IRCResources.SpecialSymbols.RESET, "");
            txt = txt.replaceAll(IRCResources.SpecialSymbols.UNDELINE, "");
        }

        return txt;
    }

    public static String colorAddon(int color) {

        // A colour at index 3 gives marker, "3", marker; an unknown colour gives index 0.
        return IRCResources.SpecialSymbols.COLORED + getColorIndex(color) + IRCResources.SpecialSymbols.COLORED;
    }

    public static String addColorToNick(String nick, int color) {

        return nick + colorAddon(color);
    }

}
