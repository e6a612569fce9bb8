/*
 * Counts how many chat channels share each locale key, and turns a channel's language into a
 * display string through ChatLangUtils.
 */
package com.ixnevio.azubutv.screens.channel.chat.utils;

import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.utils.Log;

import java.util.HashMap;
import java.util.List;

public class LangItemConverter {
    private static final String TAG = LangItemConverter.class.getSimpleName();

    private HashMap<String, Integer> localeOccurrenceMap;

    /**
     * Reuses one map across calls, creating it on first use and clearing it each time, so the
     * counts reflect only the given list. Channels with keys "a", "a" and "b" give a:2 and b:1. A
     * null list throws NullPointerException.
     */
    public void calcLangOccurrencesMap(List<ChannelInfo> chatChannelList) {
        if (localeOccurrenceMap == null) localeOccurrenceMap = new HashMap<>();
        localeOccurrenceMap.clear();

        for (ChannelInfo chatChannel : chatChannelList) {
            String langItemKey = ChatLangUtils.getLocaleKey(chatChannel);

            if (localeOccurrenceMap.containsKey(langItemKey)) {
                Integer occurrences = localeOccurrenceMap.get(langItemKey);
                localeOccurrenceMap.put(langItemKey, ++occurrences);
            } else {
                localeOccurrenceMap.put(langItemKey, new Integer(1));
            }
            Log.d(TAG, "occurrences " + langItemKey + ": " + String.valueOf(localeOccurrenceMap.get(langItemKey)));
        }
    }

    /**
     * The result depends only on the channel's language string, which is passed to
     * ChatLangUtils.convertLanguageString.
     */
    public String generateLangItem(ChannelInfo chatChannel) {
        String langItemKey = ChatLangUtils.getLocaleKey(chatChannel);
        String language = chatChannel.getLanguage();
        String countryCode = language;

         String cLanguageString = ChatLangUtils.convertLanguageString(countryCode);
        return cLanguageString;
    }
}
