/*
 * Keeps the chat channels offered for each language and maps a display label to each one. It
 * switches the chat client's active channel when the user picks a label for a different channel. A
 * ChatChannelsUpdatedEvent drops DELETED channels, stores the list and the current channel,
 * rebuilds the label map and posts ChatLangAvailableEvent. A ChatLangSelectedByUserEvent looks up
 * the chosen label and, if it names another channel, changes the active channel through the
 * frontend. It then posts ChatLangChangedEvent and requests a confirmation toast. Label lookups
 * depend on the map built by the first channel update.
 */
package com.ixnevio.azubutv.screens.channel.chat.model;

import android.app.Activity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.ChannelStatus;
import com.ixnevio.azubutv.dto.ChatChannelDTO;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatLangAvailableEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatLangChangedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatLangSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChannelInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatChannelsUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.chat.frontend.ChatClientFrontend;
import com.ixnevio.azubutv.screens.channel.chat.utils.ChatLangUtils;
import com.ixnevio.azubutv.screens.channel.chat.utils.LangItemConverter;
import com.ixnevio.azubutv.screens.channel.event.RequestShowToastEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatLangModel {

    private static final String TAG = ChatLangModel.class.getSimpleName();

    private ChatClientFrontend chatClientFrontend;

    private Activity activity;

    private EventBus eventBus;

    private List<ChannelInfo> chatChannelList;
    private Map<String, ChannelInfo> preparedLangMap;

    private LangItemConverter converter;

    private IRCChannelName savedChannelName;
    private String selectedLang;

    public ChatLangModel(ChatClientFrontend chatClientFrontend, Activity activity, EventBus eventBus) {
        this.chatClientFrontend = chatClientFrontend;
        this.activity = activity;
        this.eventBus = eventBus;
        // Registering here means both onEvent handlers are live as soon as the model exists; until
        // the first ChatChannelsUpdatedEvent every getter returns null.
        this.eventBus.register(this);
    }

    public List<ChannelInfo> getChatChannelList() {
        return chatChannelList;
    }

    public Map<String, ChannelInfo> getPreparedLangMap() {
        return preparedLangMap;
    }

    public IRCChannelName getSavedChannelName() {
        return savedChannelName;
    }

    public String getSelectedLang() {
        return selectedLang;
    }

    /**
     * Presenters read a null result as "still loading" and a list as "loaded"; the list is a new
     * sorted copy of the keys, so keys inserted as "B", "A" come back as "A", "B".
     */
    public List<String> getPreparedList() {
        List<String> result = null;
        if (preparedLangMap != null) {
            result = new ArrayList<String>(preparedLangMap.keySet());
            Collections.sort(result);
        }
        return result;
    }

    /**
     * calcLangOccurrencesMap runs over the whole list before any label is generated. Labels keep
     * channel-list order, and if two channels give the same label the later put replaces the
     * earlier one. When no channel matches savedChannelName, selectedLang keeps whatever value it
     * had before.
     */
    private void prepareList() {
        if (converter == null) {
            converter = new LangItemConverter();
        }
        converter.calcLangOccurrencesMap(chatChannelList);
        preparedLangMap = new LinkedHashMap<String, ChannelInfo>();
        ChannelInfo selectedChannel = ChatLangUtils.getChannelInfo(chatChannelList, savedChannelName);
        for (ChannelInfo channelInfo : chatChannelList) {
            String langItem = converter.generateLangItem(channelInfo);
            preparedLangMap.put(langItem, channelInfo);
            if ( (selectedChannel != null) && selectedChannel.equals(channelInfo)) {
                selectedLang = langItem;
            }
        }
    }

    /**
     * The channel is recorded before the frontend switches, so the next isLangChanged compares
     * against the channel just applied.
     */
    private void applyIrcChannel(IRCChannelName result) {
        savedChannelName = result;
        chatClientFrontend.changeActiveChannel(result);
    }

    /**
     * Returns false while no channel is saved, so a user selection is ignored until a current
     * channel is known from an update.
     */
    private boolean isLangChanged(IRCChannelName newIrcChannelName) {
        boolean isLangChanged = false;
        if (savedChannelName != null) {
            isLangChanged = !savedChannelName.equals(newIrcChannelName);
        }
        return isLangChanged;
    }

    /**
     * Choosing the label of the channel already active does nothing: no switch, no event and no
     * toast. The stored label is only replaced after the frontend has been told to change channel.
     */
    private void applyIfChanged(String langSelection) {
        if (langSelection != null) {
            ChannelInfo channelInfo = preparedLangMap.get(langSelection);
            IRCChannelName ircChannelName = ChatLangUtils.getIrcChannelNameFromChannelInfo(channelInfo);
            if (isLangChanged(ircChannelName)) {
                applyIrcChannel(ircChannelName);
                selectedLang = langSelection;
                notifyListeners();
            }
        }
    }

    /**
     * Runs after selectedLang is updated, so listeners calling getSelectedLang and the toast both
     * see the new label.
     */
    private void notifyListeners() {

        eventBus.post(new ChatLangChangedEvent());
        showConfirmationMessage(selectedLang);
    }

    public void onEvent(ChatLangSelectedByUserEvent event) {
        String selection = event.lang;
        applyIfChanged(selection);
    }

    /**
     * The event's list is pruned in place and then stored, so the model and the event share one
     * list object. The current channel is taken as given, without calling the frontend. The
     * available event is posted last so subscribers read the rebuilt map.
     */
    public void onEvent(ChatChannelsUpdatedEvent event) {
        removeDeletedChannels(event.chatChannelList);
        chatChannelList = event.chatChannelList;
        savedChannelName = event.current;
        prepareList();

        eventBus.post(new ChatLangAvailableEvent());
    }

    /**
     * Removal goes through the iterator so the list can shrink while it is walked; channels
     * without lang info or without a status are kept.
     */
    private void removeDeletedChannels(List<ChannelInfo> list) {
        Iterator<ChannelInfo> iter = list.iterator();
        while (iter.hasNext()) {
            ChannelInfo item = iter.next();
            ChatChannelDTO langInfo = item.getLangInfo();
            if ( (langInfo != null) && (langInfo.getStatus() != null) ) {
                if (langInfo.getStatus() == ChannelStatus.DELETED) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * A null or empty label is logged through Log.wtf with an exception instead of being shown.
     * Otherwise the label is formatted into the joining message, and the toast request is anchored
     * to the la_chat view.
     */
    private void showConfirmationMessage(String title) {
        if (Tools.isNullOrEmpty(title)) {
            Log.wtf(TAG, new IllegalArgumentException("showConfirmationMessage(" + title + ")"));
        } else {
            String msg = activity.getResources().getString(R.string.joining_channel_chat_in_str, title);
            eventBus.post(new RequestShowToastEvent(msg, activity.findViewById(R.id.la_chat)));
        }
    }

}
