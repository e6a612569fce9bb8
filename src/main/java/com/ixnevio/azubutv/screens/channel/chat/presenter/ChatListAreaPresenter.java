/*
 * Connects the chat message list view to a chat adapter and a chat view controller. The view
 * handles connect, progress, scroll and stacking calls, the adapter holds messages and badges, and
 * the controller decides what a touch does. Badge drawable ids are resolved once, when the
 * presenter is built, and are handed to every adapter passed to setChatAdapter. The onEvent
 * handlers refresh emoticon spans and give the adapter to the view again when emoticons load, the
 * font size changes or timestamp settings change. setController and setChatAdapter must be called
 * before the methods that use those fields, because both start null.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import android.app.Activity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatFontSizeChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.ChatViewController;
import com.ixnevio.azubutv.screens.channel.chat.ChatViewController.ChatViewMode;
import com.ixnevio.azubutv.screens.channel.chat.adapter.ChatAdapter;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmoticonsChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider.EmoticonLoadedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.ChatUserRolesManager;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatListAreaView;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestToggleEvent;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class ChatListAreaPresenter {

    private static final String TAG = ChatListAreaPresenter.class.getSimpleName();

    private ChatListAreaView chatListAreaView;
    private EventBus eventBus;
    private EmProcessor emProcessor;
    private ChatAdapter chatAdapter;
    private ChatViewController controller;
    /**
     * Drawable resource ids in the same order as the chat_user_badges string array. getIdentifier
     * returns 0 for a name that has no matching drawable, so such an entry holds 0.
     */
    private int[] badges;

    public ChatListAreaPresenter(ChatListAreaView chatListAreaView,
                                 EventBus eventBus,
                                 EmProcessor emProcessor,
                                 IxnevioTvActivity context) {
        this.chatListAreaView = chatListAreaView;
        this.eventBus = eventBus;
        this.emProcessor = emProcessor;
        init(context);
    }

    private void init(Activity context) {
        setupUserBadges(context);
    }

    /**
     * Looks up each badge name in the string array by name as a drawable in the app's package, so
     * element i of the array becomes badges[i].
     */
    private void setupUserBadges(Activity context) {
        String[] badgesResourceNames = context.getResources().getStringArray(R.array.chat_user_badges);
        badges = new int[badgesResourceNames.length];
        for (int i = 0; i < badgesResourceNames.length; i++) {
            badges[i] = context.getResources().getIdentifier(badgesResourceNames[i], "drawable",
                    context.getPackageName());
        }
    }

    public void showConnectControl(boolean show) {
        chatListAreaView.showConnectControl(show);
    }

    public void showProgress(boolean show) {
        chatListAreaView.showProgress(show);
    }

    public void startConnect() {
        controller.startConnect();
    }

    public void forceAutoScroll() {
        chatListAreaView.forceSmoothScrollToLast();
    }

    public void forceScrollToLast() {
        chatListAreaView.forceScrollToLast();
    }

    public void notifyItemsAdded() {
        chatListAreaView.notifyDataSetChange();
    }

    public void setChatAdapter(ChatAdapter chatAdapter) {
        this.chatAdapter = chatAdapter;
        // The badges were filled in the constructor, so they are ready before the adapter is
        // swapped into the view.
        chatAdapter.setBadges(badges);
        chatListAreaView.swapAdapter(chatAdapter);
    }

    public void setController(ChatViewController controller) {
        this.controller = controller;
    }

    public void onListItemClick() {
        processTouch();
    }

    public void onEmptyAreaTouch() {
        processTouch();
    }

    /**
     * Outside NORMAL_MODE a tap only resets the controller. Only in NORMAL_MODE does it post a
     * BarsRequestToggleEvent, so the first tap leaves a special mode and a second tap toggles the
     * bars.
     */
    public void processTouch() {
        if (controller.getMode() != ChatViewMode.NORMAL_MODE) {
            controller.reset();
        } else {
            eventBus.post(new BarsRequestToggleEvent());
        }
    }

    public void onEvent(EmoticonLoadedEvent event) {
        Log.d(TAG, "EmoticonLoadedEvent. Code = " + event.emoticonDTO.getCode());
        // An emoticon can finish loading before any adapter is attached. In that case the event is
        // only logged.
        if (chatAdapter != null) {
            chatAdapter.updateEmoticonSpan(event.emoticonDTO);
        }
    }

    public void onEvent(ChatFontSizeChangedEvent event) {
        if ((chatAdapter != null) & (chatListAreaView != null)) {
            // The spans are recomputed first and the adapter is then given to the view again, so
            // the list is rebound with the new sizes.
            chatAdapter.updateAllEmoticonSpans();
            chatListAreaView.setAdapter(chatAdapter);
        }
    }

    public void onEvent(ChatTimeStampSettingsChanged event) {
        // There is no null check here, so this handler expects an adapter to have been set
        // already.
        chatListAreaView.setAdapter(chatAdapter);
    }

    public void setStackEnd(boolean stackEnd) {
        chatListAreaView.setStackEnd(stackEnd);
    }

    public void updateStackOrientation() {
        chatListAreaView.toggleIfNeededStackFromEnd();
    }

    public void removeAllMessages() {
        // This and the next three delegates need setChatAdapter to have run first.
        chatAdapter.removeAllMessages();
    }

    public void removeMessagesForUser(String nick) {
        chatAdapter.removeMessagesForUser(nick);
    }

    public void clearMessagesForUser(String nick) {
        chatAdapter.clearMessagesForUser(nick);
    }

    public void addItemEvent(EmoticonsChatItem emoticonsChatItem) {
        chatAdapter.addItem(emoticonsChatItem);
    }

    public void updateChatUserBadges(ChatUserRolesManager chatUserRolesManager) {
        chatAdapter.updateUserBadges(chatUserRolesManager);
    }

}
