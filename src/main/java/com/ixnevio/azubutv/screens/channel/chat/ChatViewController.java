/*
 * Drives the chat panel's input state among normal, soft-keyboard and emoticons modes, and keeps
 * the chat list, bottom bar and status presenters in step with the chat client's connection and
 * active channel. Presenters arrive through setters after construction and must be set before
 * init, which wires the emoticon listeners, subscribes this object to the client and auth event
 * buses, and applies the current connection and channel state. Changing the active channel moves
 * this controller's subscription from the old channel's bus to the new one and refreshes user
 * count, slow mode, subscriber mode and badges. Many screen events funnel into reset, which closes
 * the emoticons panel and keyboard, while two inner listeners on the activity bus intercept back
 * presses. Sending trims and filters the text, and on slow-mode or subscriber-mode refusals puts
 * it back in the editor and shows a delayed toast.
 */
package com.ixnevio.azubutv.screens.channel.chat;

import android.app.Activity;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.backend.events.auth.AuthStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.login.LoginRequestEvent;
import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChannelTabUnselectedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatKeyboardNeedToCloseEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarClosedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmoticonsChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.ChatUserRolesManager;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatActiveChannelChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatConnectionStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatItemClickEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatItemsAddedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatSlowModeStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatSubscribersModeStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatUserCountChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatUserNicknameClickEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatUserRolesAvailableEvent;
import com.ixnevio.azubutv.screens.channel.chat.frontend.ChatChannelFrontend;
import com.ixnevio.azubutv.screens.channel.chat.frontend.ChatClientFrontend;
import com.ixnevio.azubutv.screens.channel.chat.frontend.ChatNotSubscriberException;
import com.ixnevio.azubutv.screens.channel.chat.frontend.ChatSlowModeCooldownException;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatBottomBarPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatLangPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatListAreaPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatSettingsOverlayPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.EmoticonsPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.OnBackButtonClickListener;
import com.ixnevio.azubutv.screens.channel.chat.presenter.OnEmoticonSelectedListener;
import com.ixnevio.azubutv.screens.channel.chat.presenter.SlowModePresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.SubscribeModePresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.UserCountPresenter;
import com.ixnevio.azubutv.screens.channel.chat.utils.EmoticonNotificationChooser;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.RequestShowToastEvent;
import com.ixnevio.azubutv.screens.channel.event.button.ChannelOptionsButtonClick;
import com.ixnevio.azubutv.screens.channel.event.tab.BottomContainerContentChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.actionbar.events.AbBackButtonClickEvent;
import com.ixnevio.azubutv.widgets.actionbar.events.AbMenuButtonClickEvent;

import de.greenrobot.event.EventBus;

public class ChatViewController {

    /**
     * The three input states. NORMAL_MODE has neither keyboard nor emoticons panel open, and the
     * other two say which input surface is shown; only from NORMAL_MODE does openKeyboard switch
     * modes.
     */
    public enum ChatViewMode {
        NORMAL_MODE,
        SOFT_KEYBOARD_MODE,
        EMOTICONS_MODE
    }

    private final static String TAG = ChatViewController.class.getSimpleName();

    private Tab currentTab;
    /**
     * The mode most recently left through setNormalMode. It starts as SOFT_KEYBOARD_MODE, so the
     * first openKeyboard only opens the keyboard; once the emoticons panel was the last mode
     * closed, openKeyboard reopens the panel as well.
     */
    private ChatViewMode prevMode = ChatViewMode.SOFT_KEYBOARD_MODE;
    /**
     * Null until init sets it to NORMAL_MODE; every handler that compares it assumes init has run.
     */
    private ChatViewMode mode;
    private View chatPage;
    private ChatBottomBarPresenter chatBottomBarPresenter;
    private ChatLangPresenter chatLangPresenter;
    private ChatSettingsOverlayPresenter chatSettingsOverlayPresenter;
    private ChatListAreaPresenter chatListAreaPresenter;
    private SlowModePresenter slowModePresenter;
    private UserCountPresenter userCountPresenter;
    private SubscribeModePresenter subscribeModePresenter;
    private ChatClientFrontend chatClientFrontend;
    private ChatChannelFrontend chatChannelFrontend;
    private EmoticonsPresenter emoticonsPresenter;
    /**
     * Throttle flag for the locked-emoticon toast: cleared when a toast is scheduled and set again
     * WARNING_NOTIFICATION_DELAY milliseconds later by allowShowEmotionNotification.
     */
    private boolean canShowEmoticonWarningNotification = true;
    /**
     * 2 * 1000 = 2000 ms, the minimum gap between two locked-emoticon toasts.
     */
    private int WARNING_NOTIFICATION_DELAY = 2 * 1000;
    private EventBus eventBus;
    private Activity activity;
    private View videoList;
    private View broadcasterProfile;
    private ChannelScreenMetadataManager channelScreenMetadataManager;
    private ScreenOrientationManager orientationManager;
    private EmoticonsProvider emoticonsProvider;

    private EmoticonNotificationChooser emoticonNotificationChooser;

    /**
     * Held in a field so the same instance is the one registered on the activity bus in init.
     */
    private final Object backPressListener = new BackPressListener();

    // A public class, so the bus may call its method.
    public class BackPressListener {
        /**
         * Handles the system back button: it first leaves keyboard or emoticons mode, then
         * separately closes the settings overlay if visible, cancelling delivery in each case so
         * later subscribers do not also act on the press. With the keyboard open and the overlay
         * showing, one press does both.
         */
        public void onEvent(OnBackPressedEvent event) {
            if (mode == ChatViewMode.SOFT_KEYBOARD_MODE) {
                ((IxnevioTvActivity) activity).getEventBus().cancelEventDelivery(event);
                setNormalMode();
            } else if (mode == ChatViewMode.EMOTICONS_MODE) {
                ((IxnevioTvActivity) activity).getEventBus().cancelEventDelivery(event);
                hideEmoticonsPanel();
            }

            if (chatSettingsOverlayPresenter.isVisible()) {
                ((IxnevioTvActivity) activity).getEventBus().cancelEventDelivery(event);
                chatSettingsOverlayPresenter.hide(true);
            }
        }
    }

    private final Object barBackPressListener = new BarBackPressListener();

    // A public class, so the bus may call its method.
    public class BarBackPressListener {
        /**
         * The action bar back button only exits keyboard or emoticons mode; in NORMAL_MODE the
         * event is not cancelled and passes on.
         */
        public void onEvent(AbBackButtonClickEvent event) {
            if (mode == ChatViewMode.SOFT_KEYBOARD_MODE || mode == ChatViewMode.EMOTICONS_MODE) {
                setNormalMode();
                ((IxnevioTvActivity) activity).getEventBus().cancelEventDelivery(event);
            }
        }
    }

    /**
     * Only stores collaborators. chatLangPresenter, emoticonsPresenter, chatListAreaPresenter and
     * chatBottomBarPresenter must be set through the setters before init, which calls into them,
     * and the user count, slow mode and subscribe mode presenters too if a channel is already
     * active.
     */
    public ChatViewController(View chatPage, ChatClientFrontend chatClientFrontend, EventBus eventBus,
                              Activity activity, View videoList, View broadcasterProfile,
                              ChannelScreenMetadataManager channelScreenMetadataManager,
                              ScreenOrientationManager orientationManager) {
        this.chatPage = chatPage;
        this.chatClientFrontend = chatClientFrontend;
        this.eventBus = eventBus;
        this.activity = activity;
        this.videoList = videoList;
        this.broadcasterProfile = broadcasterProfile;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        this.orientationManager = orientationManager;
    }

    public void init() {
        // Fetched before initEmoticonPresenter, which registers the emoticons presenter as this
        // provider's listener.
        emoticonsProvider = Container.getInstance().getBackend().getEmoticonsProvider();

        emoticonNotificationChooser = new EmoticonNotificationChooser(emoticonsProvider);

        initLangPresenter();
        initEmoticonPresenter();
        // Set before anything reads mode, since resetChatState and setNormalMode compare it.
        mode = ChatViewMode.NORMAL_MODE;

        // Registering here lets connection-state, active-channel and other client events reach the
        // onEvent methods below.
        chatClientFrontend.getEventBus().register(this);

        // Applies the present connection state and attaches to any channel already active, since
        // no change event will announce them.
        resetChatState();

        registerBackPressListener();
        registerBarBackPressListener();

        setNormalMode();

        // Lets AuthStateChangedEvent recompute the send controls; CloseChannelEvent undoes this
        // registration.
        Container.getInstance().getBackend().getAuthManager().getEventBus().register(this);
    }

    public View getChatPage() {
        return chatPage;
    }

    public ChatViewMode getMode() {
        return mode;
    }


    /**
     * Lets the language presenter receive chat client events directly; chatLangPresenter must
     * already be set.
     */
    private void initLangPresenter() {
        chatClientFrontend.getEventBus().register(chatLangPresenter);
    }

    /**
     * Routes emoticon taps to processEmoticon and the panel's back key to deleting the editor's
     * last symbol, then registers the presenter as the provider's emoticons listener.
     */
    public void initEmoticonPresenter() {
        emoticonsPresenter.setEmoticonSelectedListener(new OnEmoticonSelectedListener() {
            @Override
            public void onEmoticonSelected(EmoticonDTO emoticon) {
                processEmoticon(emoticon);
            }
        });
        emoticonsPresenter.setBackButtonClickListener(new OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick() {
                processEmoticonsPanelBackButton();
            }
        });
        emoticonsProvider.setEmoticonsListener(emoticonsPresenter);
    }

    public void setChatBottomBarPresenter(ChatBottomBarPresenter chatBottomBarPresenter) {
        this.chatBottomBarPresenter = chatBottomBarPresenter;
    }

    public void setEmoticonsPresenter(EmoticonsPresenter emoticonsPresenter) {
        this.emoticonsPresenter = emoticonsPresenter;
    }

    public void setChatSettingsOverlayPresenter(ChatSettingsOverlayPresenter chatSettingsOverlayPresenter) {
        this.chatSettingsOverlayPresenter = chatSettingsOverlayPresenter;
    }

    public void setChatLangPresenter(ChatLangPresenter chatLangPresenter) {
        this.chatLangPresenter = chatLangPresenter;
    }

    public void setChatListAreaPresenter(ChatListAreaPresenter chatListAreaPresenter) {
        this.chatListAreaPresenter = chatListAreaPresenter;
    }

    public void setSlowModePresenter(SlowModePresenter slowModePresenter) {
        this.slowModePresenter = slowModePresenter;
    }

    public void setUserCountPresenter(UserCountPresenter userCountPresenter) {
        this.userCountPresenter = userCountPresenter;
    }

    public void setSubscribeModePresenter(SubscribeModePresenter subscribeModePresenter) {
        this.subscribeModePresenter = subscribeModePresenter;
    }


    /**
     * Sends a trimmed chat line after removing emoticons the chooser blocks. If filtering leaves
     * nothing, nothing is sent, but a warning can still be shown.
     */
    public void send(String text) {
        try {
            text = text.trim();
            if (!Tools.isNullOrEmpty(text)) {

                // The chooser's message and filtered text are read only after update has been
                // given this text.
                emoticonNotificationChooser.update(text);
                String warningNotification = emoticonNotificationChooser.getMessage(activity);
                text = emoticonNotificationChooser.getTextWithoutBlockedEmoticons();

                if (!Tools.isNullOrEmpty(text)) {
                    chatClientFrontend.sendText(text);
                    // Forces auto-scroll so the list follows the newly sent message.
                    chatListAreaPresenter.forceAutoScroll();
                }

                // A null warning means there is nothing to tell the user.
                if (warningNotification != null) {
                    showEmoticonWarningMessage(emoticonNotificationChooser.isRemainingTextExist(), warningNotification);
                    chatListAreaPresenter.forceAutoScroll();
                }
            }

            // Input is closed after every send attempt, including one with empty text.
            this.reset();
        } catch (ChatSlowModeCooldownException ex) {
            this.reset();

            chatBottomBarPresenter.setText(text);
            showNotificationDelayed(activity.getString(R.string.slow_mode_is_active_msg), chatPage, 400);

        } catch (ChatNotSubscriberException ex) {
            this.reset();

            chatBottomBarPresenter.setText(text);
            showNotificationDelayed(activity.getString(R.string.subscriber_mode_active_long_msg), chatPage, 400);
        }
    }

    /**
     * When inChatMessage is true the warning is added as a chat item, otherwise it is shown as a
     * toast; both wait 400 ms.
     */
    private void showEmoticonWarningMessage(boolean inChatMessage, final String message) {
        if (inChatMessage) {
            // Runs 400 ms later on the view's message queue. It uses the channel that is active at
            // that moment, if any.
            chatPage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNotificationInChat(message);
                }
            }, 400);
        } else {
            showNotificationDelayed(message, chatPage, 400);
        }
    }

    private void showNotificationInChat(String message) {
        // The channel may have gone in the 400 ms since the send; the warning then has no chat.
        if (chatChannelFrontend != null) {
            // The client's items generator builds the warning row, which is then added to the
            // active channel's list.
            EmoticonsChatItem item = chatClientFrontend.getItemsGenerator().generateEmoticonWarningMessage(message);
            chatChannelFrontend.addItem(item);
        }
    }

    /**
     * Runs after delay ms on chatPage's message queue, which is the UI thread, and posts a toast
     * request on the screen bus with the anchor view passed through.
     */
    public void showNotificationDelayed(final String msg, final View anchor, int delay) {
        chatPage.postDelayed(new Runnable() {
            @Override
            public void run() {
                eventBus.post(new RequestShowToastEvent(msg, anchor));
            }
        }, delay);
    }

    /**
     * Starts an emoticon load on the provider; openKeyboard calls this right before
     * setEmoticonsMode shows the panel.
     */
    public void prepareEmoticonsMode() {
        Log.d(TAG, "prepareEmoticonsMode");
        EmoticonsProvider emoticonsProvider = Container.getInstance().getBackend().getEmoticonsProvider();

        String username = Container.getInstance().getBackend().getProfileManager().getUsername();
        boolean isAnonymous = Container.getInstance().getBackend().getAuthManager().isAnonymous();

        emoticonsProvider.loadEmoticons(false);
    }

    /**
     * Shows the panel and switches the bottom bar to its emoticons layout; prevMode is left
     * untouched.
     */
    public void setEmoticonsMode() {
        Log.d(TAG, "setEmoticonsMode");
        emoticonsPresenter.show();
        mode = ChatViewMode.EMOTICONS_MODE;

        chatBottomBarPresenter.adjustToEmoticonsMode();
    }


    /**
     * Swaps the emoticons panel for the keyboard without passing through NORMAL_MODE, so prevMode
     * keeps its earlier value.
     */
    public void showKeyboardFromEmoticonsMode() {
        Log.d(TAG, "showKeyboardFromEmoticonsMode");
        chatBottomBarPresenter.showKeyboard();
        emoticonsPresenter.hide();
        mode = ChatViewMode.SOFT_KEYBOARD_MODE;
    }


    /**
     * Called in EMOTICONS_MODE, it goes through setNormalMode, which records EMOTICONS_MODE in
     * prevMode, so the next openKeyboard reopens the panel.
     */
    public void hideEmoticonsPanel() {
        Log.d(TAG, "hideEmoticonsPanel");
        emoticonsPresenter.hide();
        setNormalMode();
    }


    /**
     * Does nothing when already normal, so repeated calls never overwrite prevMode with
     * NORMAL_MODE. Otherwise it records the mode being left, restores the normal bar, hides the
     * keyboard and closes the emoticons panel if still shown.
     */
    public void setNormalMode() {
        if (mode != ChatViewMode.NORMAL_MODE) {
            prevMode = mode;
            Log.d(TAG, "setNormalMode");
            mode = ChatViewMode.NORMAL_MODE;
            chatBottomBarPresenter.adjustToNormalMode();

            hideKeyboard();
            if (emoticonsPresenter.isShowing()) {
                emoticonsPresenter.hide();
            }
        }
    }

    /**
     * Opens the keyboard only from NORMAL_MODE and reports whether it did; in keyboard or
     * emoticons mode it returns false and changes nothing.
     */
    public boolean setSoftKeyboardModeFirst() {
        Log.d(TAG, "setSoftKeyboardModeFirst");
        // The non-short-circuit & evaluates both comparisons; with two plain comparisons the
        // result is the same as &&.
        boolean result = (mode != ChatViewMode.SOFT_KEYBOARD_MODE) & (mode != ChatViewMode.EMOTICONS_MODE);
        if (result) {
            setSoftKeyboardMode();
        }
        return result;
    }

    /**
     * Trace: after the panel was closed with back, prevMode is EMOTICONS_MODE, so this call sets
     * keyboard mode, then loads and shows the panel and sets the emoticons button to match, ending
     * in EMOTICONS_MODE. After the keyboard was closed instead, it ends in SOFT_KEYBOARD_MODE.
     */
    public boolean openKeyboard() {
        boolean result = setSoftKeyboardModeFirst();
        if (result) {
            if (prevMode == ChatViewMode.EMOTICONS_MODE) {
                prepareEmoticonsMode();
                setEmoticonsMode();

                chatBottomBarPresenter.setUpEmoticonsButton(ChatViewMode.EMOTICONS_MODE);
            }
        }

        return result;
    }

    /**
     * Leaves prevMode unchanged and scrolls to the last item so the newest message is in view when
     * typing starts.
     */
    public void setSoftKeyboardMode() {
        mode = ChatViewMode.SOFT_KEYBOARD_MODE;
        chatBottomBarPresenter.showKeyboard();
        chatBottomBarPresenter.adjustToSoftKeyboardMode();
        chatListAreaPresenter.forceScrollToLast();
    }

    public void hideKeyboard() {
        chatBottomBarPresenter.hideKeyboard();
    }

    /**
     * Posts a login request only for anonymous users; for a logged-in user it does nothing.
     */
    public void showLoginForm() {
        boolean isLogged = !Container.getInstance().getBackend().getAuthManager().isAnonymous();

        if (!isLogged) {
            eventBus.post(new LoginRequestEvent());
        }
    }

    public void startConnect() {
        chatClientFrontend.startConnect();
    }

    /**
     * A null availability counts as unavailable. Available emoticons insert their code into the
     * editor; unavailable ones give at most one toast per 2000 ms, so three taps on locked
     * emoticons within two seconds produce a single toast.
     */
    private void processEmoticon(EmoticonDTO emoticon) {
        if (emoticon.getAvailable() != null && emoticon.getAvailable()) {
            String emoCode = emoticon.getCode();

            chatBottomBarPresenter.insertEmoticonCodeToEditor(emoCode);
        } else if (canShowEmoticonWarningNotification) {
            canShowEmoticonWarningNotification = false;
            // A channelEmoticonType of "subscriber" in any letter case picks the subscriber-only
            // message; null or any other type gets the general channel message.
            if (emoticon.getChannelEmoticonType() != null && emoticon.getChannelEmoticonType().equalsIgnoreCase("subscriber")) {
                showNotificationDelayed(activity.getString(R.string.sub_only_emojis_ph), chatPage, 10);
            } else {
                showNotificationDelayed(activity.getString(R.string.channel_emojis_ph), chatPage, 10);
            }
            // The flag is set back on the UI thread after WARNING_NOTIFICATION_DELAY.
            allowShowEmotionNotification();
        }
    }

    private void allowShowEmotionNotification() {
        chatPage.postDelayed(new Runnable() {
            @Override
            public void run() {
                canShowEmoticonWarningNotification = true;
            }
        }, WARNING_NOTIFICATION_DELAY);
    }

    private void processEmoticonsPanelBackButton() {
        chatBottomBarPresenter.deleteLastSymbol();
    }

    /**
     * Closes any open input surface and returns to NORMAL_MODE; called in NORMAL_MODE it changes
     * nothing.
     */
    public void reset() {

        if (mode == ChatViewMode.EMOTICONS_MODE) {
            emoticonsPresenter.hide();
        }

        setNormalMode();
    }

    public void onEvent(final SidebarClosedEvent event) {
        // Closing the sidebar closes chat input only in landscape.
        if (orientationManager.isLandscape()) {
            reset();
        }
    }

    public void onEvent(final ChatKeyboardNeedToCloseEvent event) {
        if (mode != ChatViewMode.NORMAL_MODE) {
            reset();
        }
    }

    public void onEvent(final OnConfigurationChangedEvent event) {
        // Keeps focus on the bottom bar across a configuration change while the keyboard or
        // emoticons panel is open.
        if (mode != ChatViewMode.NORMAL_MODE) {
            chatBottomBarPresenter.requestFocus();
        }
    }

    public void onEvent(final ChannelTabUnselectedEvent event) {
        if (event.tab == Tab.CHAT) {
            reset();
        }
    }

    /**
     * Moving the bottom container to videos or the broadcaster profile closes chat input; other
     * tabs leave it as is.
     */
    public void onEvent(final BottomContainerContentChangedEvent event) {

        Tab tab = event.tab;

        if (tab == Tab.VIDEOS) {
            reset();
        }

        if (tab == Tab.BROADCASTER_PROFILE) {
            reset();
        }
    }

    public void onEvent(final OnStopEvent event) {
        reset();
    }

    public void onEvent(final OnResumeEvent event) {
        chatListAreaPresenter.forceScrollToLast();
    }

    public void onEvent(final ChannelOptionsButtonClick event) {
        // Input is closed before the settings overlay opens.
        if (mode != ChatViewMode.NORMAL_MODE) {
            reset();
        }
        chatSettingsOverlayPresenter.show(true);
    }

    /**
     * Besides closing input and the overlay, this unregisters from the auth manager's bus that
     * init registered with.
     */
    public void onEvent(final CloseChannelEvent event) {
        reset();
        if (chatSettingsOverlayPresenter.isVisible()) {
            chatSettingsOverlayPresenter.hide(true);
        }
        Container.getInstance().getBackend().getAuthManager().getEventBus().unregister(this);
    }

    public void onEvent(final AbMenuButtonClickEvent event) {
        // Only setNormalMode, which also closes the emoticons panel if it is showing.
        setNormalMode();
    }

    public void onEvent(final PlayerOverlayBarsDoShowEvent event) {
        reset();
    }

    /**
     * Registered with priority 40 so it receives back presses ahead of lower-priority subscribers
     * and its cancelEventDelivery calls can stop them.
     */
    private void registerBackPressListener() {
        ((IxnevioTvActivity) activity).getEventBus().register(backPressListener, 40);
    }

    private void registerBarBackPressListener() {
        ((IxnevioTvActivity) activity).getEventBus().register(barBackPressListener, 40);
    }

    /**
     * Re-applies the connect control, progress indicator and send controls for the new connection
     * state.
     */
    public void onEvent(ChatConnectionStateChangedEvent event) {
        resetConnectionState();
    }

    /**
     * Moves this controller to the new active channel's bus and list adapter.
     */
    public void onEvent(ChatActiveChannelChangedEvent event) {
        resetChatChannel();
    }

    public void onEvent(ChatItemsAddedEvent event) {
        chatListAreaPresenter.notifyItemsAdded();
    }

    /**
     * Logged-in users get the tapped nickname inserted into the editor; anonymous users are asked
     * to log in instead.
     */
    public void onEvent(ChatUserNicknameClickEvent event) {
        Log.d(TAG, "onNicknameClick: " + event.nickname);

        boolean loggedUser = !Container.getInstance().getBackend().getAuthManager().isAnonymous();

        if (loggedUser) {
            chatBottomBarPresenter.insertNicknameToEditor(event.nickname);
        } else {
            showLoginForm();
        }
    }

    public void onEvent(ChatItemClickEvent event) {
        Log.d(TAG, "onChatItemClick: ");
        chatListAreaPresenter.processTouch();
    }

    public void onEvent(ChatUserCountChangedEvent event) {
        updateUserCount();
    }

    public void onEvent(ChatSlowModeStateChangedEvent event) {
        updateSlowModeState();
    }

    public void onEvent(ChatSubscribersModeStateChangedEvent event) {
        updateSubscribersModeState();
    }

    public void onEvent(ChatUserRolesAvailableEvent event) {
        // Reads chatChannelFrontend, which must be non-null when this event arrives.
        updateChatUserBadges(chatChannelFrontend.getUserRolesManager());
    }

    public void onEvent(AuthStateChangedEvent event) {
        // A change in auth state can change whether sending is allowed, so the send controls are
        // recomputed.
        resetConnectionState();
    }

    private void resetChatState() {
        resetConnectionState();
        resetChatChannel();
    }

    /**
     * Maps the client's connection state to the presenters: NOT_CONNECTED shows the connect
     * control, CONNECTING shows progress, and CONNECTED hides both and enables sending. loggedUser
     * is handed to the enable and disable calls along with them.
     */
    private void resetConnectionState() {
        boolean loggedUser = !Container.getInstance().getBackend().getAuthManager().isAnonymous();

        switch (chatClientFrontend.getConnectionState()) {
            case NOT_CONNECTED:
                chatListAreaPresenter.showConnectControl(true);
                chatListAreaPresenter.showProgress(false);
                chatBottomBarPresenter.disableSendChat(loggedUser);
                chatBottomBarPresenter.setConnectionState(chatClientFrontend.getConnectionState());
                Log.d(TAG, "NOT_CONNECTED");
                break;
            case CONNECTING:
                chatListAreaPresenter.showConnectControl(false);
                chatListAreaPresenter.showProgress(true);
                chatBottomBarPresenter.disableSendChat(loggedUser);
                chatBottomBarPresenter.setConnectionState(chatClientFrontend.getConnectionState());
                Log.d(TAG, "CONNECTING");
                break;
            case CONNECTED:
                chatListAreaPresenter.showConnectControl(false);
                chatListAreaPresenter.showProgress(false);
                chatBottomBarPresenter.enableSendChat(loggedUser);
                chatBottomBarPresenter.setConnectionState(chatClientFrontend.getConnectionState());
                Log.d(TAG, "CONNECTED");
                break;
        }
    }

    /**
     * Unregisters from the old channel's bus before attaching to the new one, so events from a
     * channel no longer active stop reaching this controller. With no active channel the field
     * stays null and nothing is refreshed.
     */
    private void resetChatChannel() {
        if (chatChannelFrontend != null) {
            chatChannelFrontend.getEventBus().unregister(this);
            chatChannelFrontend = null;
        }

        chatChannelFrontend = chatClientFrontend.getActiveChannel();

        if (chatChannelFrontend != null) {
            chatChannelFrontend.getEventBus().register(this);
            // The list takes the new channel's adapter, then every channel-dependent indicator is
            // refreshed once so it reflects the channel now, not only after its next change event.
            chatListAreaPresenter.setChatAdapter(chatChannelFrontend.getChatListAdapter());
            chatListAreaPresenter.forceScrollToLast();

            updateUserCount();
            updateSlowModeState();
            updateSubscribersModeState();

            updateChatUserBadges(chatChannelFrontend.getUserRolesManager());
        }
    }

    private void updateChatUserBadges(ChatUserRolesManager userRolesManager) {
        chatListAreaPresenter.updateChatUserBadges(userRolesManager);
    }

    /**
     * This and the next two helpers dereference chatChannelFrontend and require an attached
     * channel.
     */
    private void updateUserCount() {
        userCountPresenter.update(chatChannelFrontend.getUserCount());
    }

    private void updateSlowModeState() {
        slowModePresenter.update(chatChannelFrontend.isSlowMode());
    }

    private void updateSubscribersModeState() {
        // Subscriber mode goes both to its indicator and to the bottom bar.
        subscribeModePresenter.update(chatChannelFrontend.isSubscribersMode());

        chatBottomBarPresenter.setSubscriberMode(chatChannelFrontend.isSubscribersMode());
    }

    /**
     * These getters expose the activity and the two sibling views passed to the constructor.
     */
    public Activity getActivity() {
        return activity;
    }

    public View getVideoList() {
        return videoList;
    }

    public View getBroadcasterProfile() {
        return broadcasterProfile;
    }

}
