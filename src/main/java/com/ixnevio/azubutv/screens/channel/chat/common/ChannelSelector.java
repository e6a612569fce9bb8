/*
 * Picks one chat channel from a list by falling through four tiers in turn: a channel whose
 * language's locale code equals the preferred locale's language, then one whose language code
 * equals the user language, then a non-deleted default channel, then the first non-deleted
 * channel. The two fields are set once in the constructor and read by the tier helpers. Within
 * each tier the first match in list order wins, and null comes back only when no tier finds
 * anything.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.dto.ChannelStatus;
import com.ixnevio.azubutv.dto.ChatChannelDTO;
import com.ixnevio.azubutv.dto.LanguageDTO;
import com.ixnevio.azubutv.dto.LocaleDTO;
import com.ixnevio.azubutv.utils.Tools;

import java.util.List;
import java.util.Locale;

public class ChannelSelector {

    private String language;
    private Locale preferredLocale;

    public ChannelSelector(String language, Locale preferredLocale) {

        this.language = language;
        this.preferredLocale = preferredLocale;
    }

    public ChatChannelDTO getPreferredChannel(List<ChatChannelDTO> channels) {

        // A null or empty list returns null before any tier is tried.
        if (Tools.isNullOrEmpty(channels)) {
            return null;
        }

        // Locale
        ChatChannelDTO result = null;
        // With no preferred locale this tier is skipped and selection falls through to the user
        // language.
        if (preferredLocale != null) {
            result = tryGetChannelByPreferredLang(channels);
            if (result != null) {
                return result;
            }
        }

        // User lang
        if (language != null) {
            result = tryGetChannelByUserLang(channels);
            if (result != null) {
                return result;
            }
        }

        // Default channel
        for (ChatChannelDTO channel : channels) {
            // This tier and the last one accept a channel with a null status, while both language
            // tiers require a non-null status.
            if (channel.isDefaultChannel() && channel.getStatus() != ChannelStatus.DELETED) {
                return channel;
            }
        }

        // Last resort: returns null only when every channel is marked DELETED.
        result = tryGetAnyChannel(channels);

        return result;
    }

    private ChatChannelDTO tryGetChannelByUserLang(List<ChatChannelDTO> channels) {

        ChatChannelDTO result = null;
        for (ChatChannelDTO channel : channels) {
            // Matches on the language's own code, compared case-sensitively with the user language
            // string; a channel with no language or a null status is skipped.
            if (channel.getLanguage() != null && language.equals(channel.getLanguage().getCode())
                    && channel.getStatus() != null && channel.getStatus() != ChannelStatus.DELETED) {
                result = channel;
                break;
            }
        }

        return result;
    }

    private ChatChannelDTO tryGetChannelByPreferredLang(List<ChatChannelDTO> channels) {

        // Locale.getLanguage gives only the language part, e.g. "de" for a German-Germany locale,
        // or an empty string when the locale has none, which ends this tier.
        String prefLang = preferredLocale.getLanguage();
        if (Tools.isNullOrEmpty(prefLang)) {
            return null;
        }

        ChatChannelDTO result = null;
        for (ChatChannelDTO channel : channels) {
            LanguageDTO lang = channel.getLanguage();
            if (lang == null) {
                continue;
            }
            LocaleDTO locale = lang.getLocale();
            if (locale == null) {
                continue;
            }
            // Exact comparison: with a preferred locale of de_DE, prefLang is "de", so it matches
            // a LocaleDTO coded "de" but not one coded "de_DE".
            if (channel.getLanguage() != null && prefLang.equals(locale.getCode()) && channel.getStatus() != null
                    && channel.getStatus() != ChannelStatus.DELETED) {
                result = channel;
                break;
            }
        }

        return result;
    }

    private ChatChannelDTO tryGetAnyChannel(List<ChatChannelDTO> channels) {
        ChatChannelDTO result = null;
        for (ChatChannelDTO channel : channels) {
            ChannelStatus status = channel.getStatus();
            if (status != ChannelStatus.DELETED) {
                result = channel;
                break;
            }
        }

        return result;
    }

}
