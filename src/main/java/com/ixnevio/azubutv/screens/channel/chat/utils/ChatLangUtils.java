package com.ixnevio.azubutv.screens.channel.chat.utils;

import com.ixnevio.azubutv.dto.ChatChannelDTO;
import com.ixnevio.azubutv.dto.LanguageDTO;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.utils.Tools;

import java.util.List;
import java.util.Locale;

/**
 * Helpers for the chat language channels: display labels, locale keys and the mapping between a
 * ChannelInfo and its IRC channel name.
 */
public class ChatLangUtils {

    /**
     * Trimmed, with its first letter in upper case ("english" gives "English"); null gives "".
     */
    public static String convertLanguageString(String language) {
        if (language == null) {
            return "";
        }
        final String trimmed = language.trim();
        if (trimmed.isEmpty()) {
            return trimmed;
        }
        final int firstLength = Character.charCount(trimmed.codePointAt(0));
        return trimmed.substring(0, firstLength).toUpperCase(Locale.getDefault())
                + trimmed.substring(firstLength);
    }

    /**
     * The channel's language code in lower case, or its language label when it has no code.
     * Channels in the same language give the same key.
     */
    public static String getLocaleKey(ChannelInfo channelInfo) {
        if (channelInfo == null || channelInfo.getLangInfo() == null) {
            return "";
        }
        final ChatChannelDTO langInfo = channelInfo.getLangInfo();
        final LanguageDTO language = langInfo.getLanguage();
        if (language != null && !Tools.isNullOrEmpty(language.getCode())) {
            return language.getCode().toLowerCase(Locale.ENGLISH);
        }
        return channelInfo.getLanguage().toLowerCase(Locale.ENGLISH);
    }

    /**
     * The first channel in the list whose IRC name equals channelName, or null.
     */
    public static ChannelInfo getChannelInfo(List<ChannelInfo> channels, IRCChannelName channelName) {
        if (channels == null || channelName == null) {
            return null;
        }
        for (ChannelInfo channelInfo : channels) {
            final IRCChannelName name = getIrcChannelNameFromChannelInfo(channelInfo);
            if (name != null && name.equals(channelName)) {
                return channelInfo;
            }
        }
        return null;
    }

    /**
     * Null when the channel or its channel name is unknown.
     */
    public static IRCChannelName getIrcChannelNameFromChannelInfo(ChannelInfo channelInfo) {
        if (channelInfo == null || channelInfo.getLangInfo() == null
                || channelInfo.getLangInfo().getChannelName() == null) {
            return null;
        }
        return new IRCChannelName(channelInfo.getLangInfo().getChannelName());
    }
}
