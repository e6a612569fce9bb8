/*
 * Builds the display items for chat: each item wraps a ChatItem in an EmoticonsChatItem that
 * shares one EmProcessor. Info notices are typed INFO, and some are tagged with a channel name.
 * List-returning methods give a new LinkedList the frontend can append, and generateLocalHelp
 * alone may return null. Single-item methods serve callers that add one notice at a time.
 */
package com.ixnevio.azubutv.screens.channel.chat.frontend;

import android.content.Context;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCResources;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCUser;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmoticonsChatItem;
import com.ixnevio.azubutv.screens.channel.chat.utils.ChatLangUtils;
import com.ixnevio.azubutv.utils.Tools;

import java.util.LinkedList;
import java.util.List;

public class ChatItemsGenerator {

    public static final String TAG = ChatItemsGenerator.class.getSimpleName();

    private final EmProcessor emProcessor;
    private final Context context;
    /**
     * Read on every generateMessage call, so a later change of the logged-in user affects the
     * colouring.
     */
    private final UserProfileManager userProfileManager = Container.getInstance().getBackend().getProfileManager();

    public ChatItemsGenerator(Context context, EmProcessor emProcessor) {
        this.context = context;
        this.emProcessor = emProcessor;
    }

    /**
     * Returns two INFO items in order: the welcome, then the channel language. Both are tagged
     * with the chatInfo channel name. chatInfo.getChannelInfo() must be non-null.
     */
    public List<EmoticonsChatItem> generateConnectedMessage(ChatInfo chatInfo, String channelName) {
        final List<EmoticonsChatItem> chatItems = new LinkedList<>();
        String welcomeInfoText = String.format(context.getString(R.string.in_chat_welcome_msg), channelName);
        chatItems.add(createInfoItem(chatInfo, welcomeInfoText));
        String language = ChatLangUtils.convertLanguageString(chatInfo.getChannelInfo().getLanguage());
        String languageInfoText = String.format(context.getString(R.string.in_chat_language_msg), language);
        chatItems.add(createInfoItem(chatInfo, languageInfoText));
        return chatItems;
    }

    public EmoticonsChatItem generateSlowModeOnMessage() {
        String infoText = context.getString(R.string.in_chat_slow_mode_msg);
        return createInfoItem(null, infoText);
    }

    public EmoticonsChatItem generateSubscriberModeOnMessage() {
        String infoText = context.getString(R.string.in_chat_subscriber_mode_msg);
        return createInfoItem(null, infoText);
    }

    public EmoticonsChatItem generateEmoticonWarningMessage(String infoText) {
        return createInfoItem(null, infoText);
    }

    /**
     * A null chatInfo leaves the item without a channel name, which is how the slow-mode,
     * subscriber and emoticon notices are built.
     */
    public EmoticonsChatItem createInfoItem(ChatInfo chatInfo, String infoText) {
        EmoticonsChatItem chatItem = new EmoticonsChatItem(new ChatItem(null, infoText), emProcessor);
        chatItem.setType(ChatItem.Type.INFO);
        if(chatInfo != null) {
            chatItem.setChannelName(chatInfo.getChannelName().getName());
        }
        return chatItem;
    }

    /**
     * Any local-help items come before the triggering message in the returned list. Only the
     * user's own messages get nickColor; others keep their colour.
     */
    public List<EmoticonsChatItem> generateMessage(ChatItem item, int nickColor) {
        final List<EmoticonsChatItem> chatItems = new LinkedList<>();
        EmoticonsChatItem chatItem = new EmoticonsChatItem(item, emProcessor);
        final List<EmoticonsChatItem> localHelp = generateLocalHelp(chatItem);
        if(!Tools.isNullOrEmpty(localHelp)) {
            chatItems.addAll(localHelp);
        }
        IRCUser user = chatItem.getUser();
        if (user != null && user.equalsName(userProfileManager.getUsername())) {
            chatItem.setColor(nickColor);
        }
        chatItems.add(chatItem);
        return chatItems;
    }

    /**
     * Triggers only on a message from one fixed nick with the exact fixed text. It returns null,
     * not an empty list, when there is no match or the array resource is empty, and the help items
     * are private messages, not INFO items.
     */
    public List<EmoticonsChatItem> generateLocalHelp(ChatItem chatItem) {
        List<EmoticonsChatItem> emoticonsChatItems = null;
        if (chatItem.getUser() != null) {
            if ("Ixnevio".equals(chatItem.getUser().getNick()) && "End of help".equals(chatItem.getText())) {
                String[] helpMessages = context.getResources().getStringArray(R.array.str_chat_local_help);
                if (helpMessages != null && helpMessages.length > 0) {
                    emoticonsChatItems = new LinkedList<>();
                    for (String helpMessage : helpMessages) {
                        EmoticonsChatItem helpItem = new EmoticonsChatItem(new ChatItem(null, helpMessage), emProcessor);
                        helpItem.setPrivateMessage(true);
                        emoticonsChatItems.add(helpItem);
                    }
                }
            }
        }
        return emoticonsChatItems;
    }

    public List<EmoticonsChatItem> generateChatIgnore(String ignoreUser) {
        // The notice is the ignore-list header string, a newline, then the user text.
        String noticeText = context.getString(R.string.str_chat_ignore_list) + "\n" + ignoreUser;
        EmoticonsChatItem chatItem = new EmoticonsChatItem(new ChatItem(null, noticeText), emProcessor);
        chatItem.setType(ChatItem.Type.INFO);
        List<EmoticonsChatItem> emoticonsChatItems = new LinkedList<>();
        emoticonsChatItems.add(chatItem);
        return emoticonsChatItems;
    }

    /**
     * Returns an empty list for null, 2 or 3. Any other code gives one INFO item of the form
     * header + "(" + reason text + ")".
     */
    public List<EmoticonsChatItem> generateDisconnectReason(Integer reason) {
        List<EmoticonsChatItem> chatItems = new LinkedList<>();
        if (reason != null && reason != 2 && reason != 3) {
            String noticeText = context.getString(R.string.str_chat_disconnected) + "(" +
                    IRCResources.getDisconnectReasonString(context, reason) + ")";
            EmoticonsChatItem chatItem = new EmoticonsChatItem(new ChatItem(null, noticeText), emProcessor);
            chatItem.setType(ChatItem.Type.INFO);
            chatItems.add(chatItem);
        }
        return chatItems;
    }
}
