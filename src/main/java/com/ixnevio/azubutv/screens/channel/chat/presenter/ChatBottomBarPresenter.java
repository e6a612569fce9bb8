/*
 * Drives the chat input bar by attaching listeners to ChatBottomBarView according to login state
 * and whether sending is enabled. It forwards taps, IME send, emoticon toggles and focus loss to
 * ChatViewController, which moves between normal, soft keyboard and emoticons modes and calls back
 * the adjust methods here. setController and setConnectionState must run before any listener
 * fires, because the listeners use both values unguarded. The presenter also shows or hides the
 * bar on expandable UI visibility events. It shows a subscriber-mode notice when the user starts
 * typing.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsShowEvent;
import com.ixnevio.azubutv.screens.channel.chat.ChatViewController;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.frontend.ConnectionState;
import com.ixnevio.azubutv.screens.channel.chat.common.ui.fragment.logic.EditorsKeyboardShower;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatBottomBarView;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiInvisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiVisibleEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.ExpandableUiVisibilityManager;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class ChatBottomBarPresenter implements EditorsKeyboardShower {

    /**
     * A press counts as a tap only if ACTION_UP comes less than 200 ms after ACTION_DOWN.
     */
    private static final int MAX_CLICK_DURATION =200 ;
    /**
     * Read from resources when the class is first loaded, through the Container singleton, so its
     * context must already exist at that point.
     */
    public static final int INPUT_LIMIT
        = Container.getInstance().getContext().getResources().getInteger(R.integer.chat_message_limit);
    private ChatViewController controller;

    private EventBus eventBus;

    /**
     * Written on ACTION_DOWN and read on ACTION_UP in isTap; one value is shared by every touch.
     */
    private long startClickTime;

    private ChatBottomBarView chatBottomBarView;

    private EmProcessor emProcessor;

    private boolean subscriberMode;

    private ExpandableUiVisibilityManager expandableUiVisibilityManager;

    private ChannelScreenMetadataManager channelScreenMetadataManager;

    private ConnectionState connectionState;

    /**
     * The mode is read once before any change. Losing focus in keyboard mode returns to normal
     * mode and hides the keyboard. In emoticons mode only the panel is hidden.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if ( (ChatBottomBarPresenter.this.controller != null) ) {
                ChatViewController.ChatViewMode mode = controller.getMode();
                if ( (mode == ChatViewController.ChatViewMode.SOFT_KEYBOARD_MODE)
                        && !hasFocus ) {
                    controller.setNormalMode();
                    controller.hideKeyboard();
                }
                if ( (mode == ChatViewController.ChatViewMode.EMOTICONS_MODE)
                    && !hasFocus ) {
                    controller.hideEmoticonsPanel();
                }
            }
        }
    };

    /**
     * Consumes the IME send action without sending, so the keyboard's send key does nothing and
     * the text stays put while sending is off. Other actions return false and get default
     * handling.
     */
    private final TextView.OnEditorActionListener imeSendFakeListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Text that Tools reports as empty returns the bar to normal mode and closes the keyboard.
     * Anything else goes through send, which trims again and drops whitespace-only input.
     */
    private final TextView.OnEditorActionListener imeSendListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                CharSequence text = v.getText();
                if ( (text != null) && Tools.isNullOrEmpty(text.toString())) {
                    controller.setNormalMode();
                    controller.hideKeyboard();
                } else {
                    send(v.getText().toString());
                }
                handled = true;
            }
            return handled;
        }
    };

    /**
     * For anonymous users, clicking the editor opens the login form only while connected; in every
     * other state the click is ignored. A switch on a null state throws, so the state must be set
     * first.
     */
    private final View.OnClickListener notLoggedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (connectionState) {
                case CONNECTED:
                    controller.showLoginForm();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only an ACTION_UP within the tap limit while connected returns the result of openKeyboard.
     * Every other event, including each ACTION_DOWN and long presses, returns true and is
     * consumed.
     */
    private final View.OnTouchListener loggedTouchListener
        = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isTap = isTap(event);
            return (isTap && connectionState == ConnectionState.CONNECTED) ? controller.openKeyboard() : true;
        }
    };

    /**
     * The button's checked state has already toggled when this runs. Checked enters emoticons mode
     * after preparing it; unchecked goes back to the soft keyboard.
     */
    private final View.OnClickListener emoticonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (chatBottomBarView.isEmoticonsChecked()) {
                controller.prepareEmoticonsMode();
                controller.setEmoticonsMode();
            } else {
                controller.showKeyboardFromEmoticonsMode();
            }
        }
    };

    public ChatBottomBarPresenter(ChatBottomBarView view, EventBus eventBus,
                                  ExpandableUiVisibilityManager uiVisibilityManager, ChannelScreenMetadataManager metadataManager) {
        this.chatBottomBarView = view;
        this.eventBus = eventBus;
        this.expandableUiVisibilityManager = uiVisibilityManager;
        this.channelScreenMetadataManager = metadataManager;
    }

    public void setController(ChatViewController controller) {

        this.controller = controller;
    }

    public void setEmProcessor(EmProcessor emProcessor) {
        this.emProcessor = emProcessor;
    }

    public EmProcessor getEmProcessor() {
        return emProcessor;
    }

    public void onSettingsClick() {

        eventBus.post(new ChatSettingsShowEvent());
    }

    public void onBackPressed() {
        controller.setNormalMode();
    }

    /**
     * Only down and up are handled; move, cancel and other actions return false. For example, down
     * at 1000 ms and up at 1150 ms give 150 < 200, a tap. Up at 1250 ms gives 250, not a tap.
     */
    private boolean isTap(MotionEvent view)
    {
        boolean tap = false;

        switch (view.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            }

            case MotionEvent.ACTION_UP: {
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                tap = (clickDuration < MAX_CLICK_DURATION);
                 break;
            }
        }
        return tap;
    }

    /**
     * A logged-in user keeps the editor usable with the send button off and IME send swallowed. An
     * anonymous user gets the login-on-click behaviour. Focus is cleared in both cases.
     */
    public void disableSendChat(boolean isLoggedIn) {
        if (isLoggedIn) {
            chatBottomBarView.adjustEditorForLoggedUser(emoticonsClickListener, loggedTouchListener);
            chatBottomBarView.setEnableSendButton(false);

            chatBottomBarView.setOnEditorActionListener(imeSendFakeListener);
        } else {
            chatBottomBarView.adjustEditorForAnonymousUser(notLoggedListener, imeSendFakeListener);
        }
        chatBottomBarView.clearFocus();
    }

    /**
     * Same as disableSendChat except the send button is on and the real IME listener is attached;
     * focus is left as it is.
     */
    public void enableSendChat(boolean isLoggedIn) {

        if (isLoggedIn) {
            chatBottomBarView.adjustEditorForLoggedUser(emoticonsClickListener, loggedTouchListener);
            chatBottomBarView.setEnableSendButton(true);

            chatBottomBarView.setOnEditorActionListener(imeSendListener);
        } else {
            chatBottomBarView.adjustEditorForAnonymousUser(notLoggedListener, imeSendFakeListener);
        }
    }

    /**
     * Input is trimmed before sending and nothing is sent if it ends up empty, so "  hi " sends
     * "hi".
     */
    public void send(String line) {

        String text = line.trim();
        if (!text.isEmpty()) {
            controller.send(text);
        }
    }

    /**
     * Shown with the application context from Container, not the activity.
     */
    public void notifyUserCharLimitExceeded() {
        Toast.makeText(Container.getInstance().getContext(), R.string.err_chat_input_limit, Toast.LENGTH_SHORT).show();
    }

    public void adjustToNormalMode() {
        chatBottomBarView.adjustEditorPanelToNormalMode();
    }

    public void adjustToSoftKeyboardMode() {
        chatBottomBarView.adjustEditorPanelToSoftKeyboardMode();
    }

    public void adjustToEmoticonsMode() {

        chatBottomBarView.adjustToEmoticonsMode();
    }

    public void insertTextToEditor(String textToInsert) {
        chatBottomBarView.insertTextToEditor(textToInsert);
    }

    /**
     * Prefixes a private-message command, so "bob" inserts "/msg bob ".
     */
    public void insertNicknameToEditor(String nickname) {
        String textToInsert = "/msg " + nickname + " ";
        chatBottomBarView.insertTextToEditor(textToInsert);
    }

    public void insertEmoticonToEditor(String textToInsert) {
    }

    public void insertEmoticonCodeToEditor(String emoticonCode) {

        chatBottomBarView.insertEmoticonCodeToEditor(emoticonCode);
    }

    public void deleteLastSymbol() {
        chatBottomBarView.deleteLastSymbol();
    }

    /**
     * Clears the text before leaving keyboard mode.
     */
    public void processEmptyLine() {
        chatBottomBarView.resetText();
        controller.setNormalMode();
        controller.hideKeyboard();
    }

    @Override
    public void showKeyboardIfEditorFocused() {
        chatBottomBarView.showKeyboardIfEditorFocused();
    }

    @Override
    public void showKeyboard() {
        chatBottomBarView.showKeyboard();
    }

    public void hideKeyboard() {
        chatBottomBarView.hideKeyboard();
    }

    public View.OnTouchListener getLoggedTouchListener()
    {
        return loggedTouchListener;
    }

    public void setText(String line) {
        chatBottomBarView.setText(line);
    }

    /**
     * Remembers the last length so the notice fires only on the move from empty to non-empty. ""
     * to "a" shows it, "a" to "ab" does not, and clearing to "" arms it again.
     */
    private int prevTextLength = 0;
    public void checkForSubscriberMode(CharSequence s) {
        final Activity activity = this.controller.getActivity();
        // The notice applies only when subscriber mode is on and the channel is not the user's
        // own; the activity supplies both the text and the player_area anchor.
        boolean localSubscriberModeEnabled = !channelScreenMetadataManager.isMyOwnChannel() & subscriberMode;
        if (localSubscriberModeEnabled && prevTextLength == 0 && s.length() >= 1) {
            String text = activity.getString(R.string.subscriber_mode_active_long_msg);
            View anchor = activity.findViewById(R.id.player_area);
            controller.showNotificationDelayed(text, anchor, 0);
        }
        prevTextLength = s.length();
    }

    public void setConnectionState(ConnectionState connectionState) {

        this.connectionState = connectionState;
    }

    public void setSubscriberMode(boolean subscriberMode) {

        this.subscriberMode = subscriberMode;
    }

    public void onEvent(ExpandableUiVisibleEvent event) {

        resetVisibility(event.animate);
    }

    public void onEvent(ExpandableUiInvisibleEvent event) {

        resetVisibility(event.animate);
    }

    /**
     * Both visibility events end here and read the manager rather than the event. The bar is shown
     * only in normal mode with the expandable UI visible, and is hidden in any other mode.
     */
    private void resetVisibility(boolean animate) {

        boolean uiVisible = expandableUiVisibilityManager.isVisible();
        if ( (controller.getMode() == ChatViewController.ChatViewMode.NORMAL_MODE) & uiVisible) {
            chatBottomBarView.adjustView(animate, true);
        } else {
            chatBottomBarView.adjustView(animate, false);
        }
    }

    /**
     * Mirrors the controller's mode onto the emoticon button: checked only in emoticons mode.
     */
    public void setUpEmoticonsButton(ChatViewController.ChatViewMode mode) {
        if (mode == ChatViewController.ChatViewMode.EMOTICONS_MODE) {
            chatBottomBarView.setUpEmoticonsButton(true);
        } else {
            chatBottomBarView.setUpEmoticonsButton(false);
        }
    }

    public void requestFocus() {

        chatBottomBarView.requestFocus();
    }
}
