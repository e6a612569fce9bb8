/*
 * Drives the chat input bar: an EditText, an emoticons checkbox and a send button, passing user
 * actions to a ChatBottomBarPresenter and posting keyboard show and hide events on the EventBus.
 * The presenter and emoticon validator come in through setters after construction and are used
 * without null checks by the key, click, back and text callbacks, so they must be set before user
 * input arrives. The bar switches between a single-line normal mode and a soft-keyboard mode; the
 * text watcher that runs the emoticon validator and rebuilds ImageSpans is attached only in the
 * second mode. Emoticon insertion builds a new string around the cursor, checks it against
 * INPUT_LIMIT and replaces the editor text.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.KeyboardRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.KeyboardRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.ui.fragment.logic.EditorsKeyboardShower;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatBottomBarPresenter;
import com.ixnevio.azubutv.screens.channel.chat.utils.ChatInputEmoticonValidator;
import com.ixnevio.azubutv.screens.channel.chat.utils.InputEmoticonItem;
import com.ixnevio.azubutv.screens.channel.chat.widget.BackButtonDetectEditText;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.utils.animation.simple.HeightAnimator;

import de.greenrobot.event.EventBus;

public class ChatBottomBarView implements EditorsKeyboardShower {

    private final String TAG = ChatBottomBarView.class.getSimpleName();
    /**
     * Gates the focus-change debug logging set up in init; it starts as false.
     */
    private boolean log;

    private View view;
    private IxnevioTvActivity activity;
    private EditText editChat;
    private CheckBox ivEmoticons;
    private View spaceContainer;
    private View space;
    private View btnSendChat;
    private ChatBottomBarPresenter presenter;
    /**
     * Tracks emoticon codes typed into the editor and their ranges, plus the delete and
     * move-cursor flags that the text watcher reads and resets.
     */
    private ChatInputEmoticonValidator emoticonValidator;
    private HeightAnimator animator;
    private InputMethodManager imm;
    private EventBus eventBus;

    /**
     * Attached in adjustEditorPanelToSoftKeyboardMode and removed in
     * adjustEditorPanelToNormalMode, so the validator and send-button logic run on each edit only
     * in soft-keyboard mode.
     */
    private final TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkSendButton(s);
            presenter.checkForSubscriberMode(s);
            // Once the editor is empty, the validator's tracked items are cleared so later span
            // rebuilding does not use ranges from the old text.
            if(s.length()==0) {
                emoticonValidator.clear();
            }
            // Runs only when exactly one character was typed with nothing replaced, for example a
            // single key press at index 5 gives start 5, before 0 and count 1.
            if (before == 0 && count == 1) {
                emoticonValidator.checkForNearSmiles(s, start);
            }
            // The validator can ask for the cursor to step back one position; the flag is reset
            // straight away so the move happens once per request.
            if (emoticonValidator.isNeedToMoveSelector()) {
                int position = editChat.getSelectionStart();
                editChat.setSelection(position - 1);
                emoticonValidator.setNeedToMoveSelector(false);
            }
            // Delete detection runs before validation, so validate is skipped for deletions and
            // for empty text.
            emoticonValidator.checkDelete(s, start, before, count);
            if (!Tools.isNullOrEmpty(s.toString()) && !emoticonValidator.isDeleteAction()) {
                emoticonValidator.validate(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Spans are rebuilt only while the validator holds emoticons; in both branches the
            // delete flag ends up cleared, so the next edit is judged on its own.
            if (emoticonValidator.hasEmoticons()) {
                putInputSpanable(s);
                emoticonValidator.setDeleteAction(false);
            } else if (emoticonValidator.isDeleteAction()) {
                emoticonValidator.setDeleteAction(false);
            }
        }
    };

    /**
     * Views and listeners are wired up here, but presenter and emoticonValidator are still null
     * and must be supplied through their setters.
     */
    public ChatBottomBarView(View view, IxnevioTvActivity activity, EventBus eventBus) {
        this.view = view;
        this.activity = activity;
        this.eventBus = eventBus;
        init();
    }


    private void init() {
        editChat = (EditText) view.findViewById(R.id.ed_chat_text);
        spaceContainer = view.findViewById(R.id.p_chat_empty_space_container);
        space = view.findViewById(R.id.p_chat_empty_space);

        // Posted so it runs after layout, when view.getHeight() is known; the spacer receives the
        // tab height minus the bar height, for example a 120 px tab and an 80 px bar give 40 px.
        view.post(new Runnable() {
            @Override
            public void run() {
                int givenHeight = activity.getResources().getDimensionPixelSize(R.dimen.channel_tab_height);
                int difference = givenHeight - view.getHeight();
                ViewGroup.LayoutParams params = space.getLayoutParams();
                params.height = difference;
                space.setLayoutParams(params);
            }
        });
        // Animates the height of the spacer container; adjustView drives it forward or backward.
        animator = new HeightAnimator(spaceContainer);

        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        editChat.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are looked at; returning false lets the EditText's default
                // key handling continue, and only blank text consumes Enter or DPAD center and
                // reports it to processEmptyLine.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (editChat.getText() != null) {

                                // disabled send by enter press, if text is empty
                                String txt = editChat.getText().toString();
                                if (txt != null && txt.trim().equals("")) {
                                    presenter.processEmptyLine();
                                    return true;
                                }

                                // Text that is not blank is trimmed and the cursor moved to the
                                // end before the key is passed on to default handling.
                                trimChatEditText(editChat.getText().toString());
                            }

                            break;

                        default:
                            break;
                    }
                }

                return false;
            }
        });

        btnSendChat =  view.findViewById(R.id.chat_send_tv);
        btnSendChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        ivEmoticons = (CheckBox) view.findViewById(R.id.chat_bar_emoticons_cb);

        ((BackButtonDetectEditText)editChat).setBackPressedCallback(new BackButtonDetectEditText.BackPressedCallback() {
            @Override
            public void onBackPressed() {
                presenter.onBackPressed();
            }
        });
        // The send button starts hidden and is shown later by checkSendButton once there is text.
        resetView();

        editChat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (log) {
                    Log.d(TAG, "ChatBottomBarView hasFocus: "+hasFocus);
                }
            }
        });
    }

    public void setEnableSendButton(boolean enable) {
        btnSendChat.setEnabled(enable);
    }

    /**
     * The text is replaced with its trimmed form only when no ImageSpan covers the last character,
     * because setText with a plain String would drop the spans; the cursor is moved to the end in
     * both cases.
     */
    private void trimChatEditText(String text) {
        if (text != null) {
            ImageSpan[] spans = this.editChat.getText().getSpans(editChat.length() - 1, this.editChat.length(), ImageSpan.class);
            if (spans.length == 0) {
                this.editChat.setText(text.trim());
            }
            this.editChat.setSelection(this.editChat.getText().length());
        }
    }

    @SuppressLint("InlinedApi")
    private void disableAutoKeyboard() {
        // reflexSetShowSoftInputOnFocus returns false when it could not apply the setting, and the
        // window's soft input mode is changed instead; the cast requires the layout's editor to be
        // a BackButtonDetectEditText.
        if (!((BackButtonDetectEditText)editChat).reflexSetShowSoftInputOnFocus(false)) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    private void enableAutoKeyboard() {
        if (!((BackButtonDetectEditText)editChat).reflexSetShowSoftInputOnFocus(true)) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * An exception from the input manager is logged, not thrown, and in that case the hide event
     * is not posted.
     */
    public void hideKeyboard() {
        try {
            IBinder windowToken = editChat.getWindowToken();
            imm.hideSoftInputFromWindow(windowToken, 0);
            eventBus.post(new KeyboardRequestHideEvent());
        } catch (Exception e) {
            Log.wtf(TAG, e);
        }

    }

    @Override
    public void showKeyboardIfEditorFocused() {
        if (editChat.isFocused()) {
            showKeyboard();
        }
    }

    @Override
    public void showKeyboard() {
        // Posted to the editor's queue so focus is requested after pending work; the focusable
        // flags are turned back on first because normal mode and anonymous mode turn them off.
        editChat.post(new Runnable() {
                @Override
                public void run() {
                    editChat.setFocusable(true);
                    editChat.setFocusableInTouchMode(true);
                    editChat.requestFocus();

                    try {
                        imm.showSoftInput(editChat, 0);
                        eventBus.post(new KeyboardRequestShowEvent());
                    } catch (Exception e) {
                        Log.wtf(TAG, e);
                    }
                }
        });

    }

    public void setUpEmoticonsButton(boolean visible){
        ivEmoticons.setChecked(visible);
    }

    /**
     * The editor is cleared even when the message is blank; only non-blank trimmed text reaches
     * the presenter, and the validator is cleared after a send.
     */
    private void send() {
        String msg = editChat.getText().toString();
        resetText();
        msg = msg.trim();
        if (!msg.isEmpty()) {
            presenter.send(msg);
            emoticonValidator.clear();
        }
    }

    /**
     * Makes the editor focusable and routes emoticon-button clicks and editor touches to the
     * listeners the caller supplies.
     */
    public void adjustEditorForLoggedUser(View.OnClickListener emoticonsButtonListener, View.OnTouchListener editChatTouchListener) {
        ivEmoticons.setOnClickListener(emoticonsButtonListener);
        editChat.setEnabled(true);
        editChat.setFocusable(true);
        editChat.setFocusableInTouchMode(true);
        editChat.setOnTouchListener(editChatTouchListener);
    }

    /**
     * The editor stays enabled but cannot take focus, so a tap goes to editChatClickListener
     * instead of opening text input; emoticons and send are disabled.
     */
    public void adjustEditorForAnonymousUser(View.OnClickListener editChatClickListener, TextView.OnEditorActionListener imeSendFakeListener) {
        ivEmoticons.setEnabled(false);
        ivEmoticons.setChecked(false);
        ivEmoticons.setOnClickListener(null);

        btnSendChat.setEnabled(false);

        editChat.setEnabled(true);
        editChat.setFocusable(false);
        editChat.setFocusableInTouchMode(false);
        editChat.setOnClickListener(editChatClickListener);
        editChat.setOnEditorActionListener(imeSendFakeListener);
        editChat.setOnTouchListener(null);

    }

    /**
     * With a collapsed cursor strictly inside an emoticon item's range, the cursor jumps to the
     * item's end; for example, an item at 3..8 with the cursor at 5 moves the cursor to 8.
     */
    private void moveSelectorIfNeeded(Editable s) {
        if (!Tools.isNullOrEmpty(s.toString())) {
            if (!Tools.isNullOrEmpty(emoticonValidator.getInputEmoticonItems())) {
                int start = editChat.getSelectionStart();
                int end = editChat.getSelectionEnd();
                if (start == end) {
                    for (InputEmoticonItem item : emoticonValidator.getInputEmoticonItems()) {
                        if (item.getStart() < start && item.getEnd() > start) {
                            editChat.setSelection(item.getEnd());
                        }
                    }
                }
            }
        }
    }

    private void putInputSpanable(Editable editable) {
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        // Removes every ImageSpan, then adds one span per validator item.
        for (int i = 0; i < spans.length; i++) {
            editable.removeSpan(spans[i]);
        }

        if (!Tools.isNullOrEmpty(emoticonValidator.getInputEmoticonItems())) {
            for (InputEmoticonItem item : emoticonValidator.getInputEmoticonItems()) {
                if (!Tools.isNullOrEmpty(editable.toString())) {
                    try {
                        // Each item's range is applied to the current text; a range past the
                        // text's end throws IndexOutOfBoundsException, which is logged and that
                        // item skipped. The cursor is also pushed out of any emoticon it sits
                        // inside, as in moveSelectorIfNeeded.
                        editable.setSpan(item.getSpannable(), item.getStart(), item.getEnd(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int start = editChat.getSelectionStart();
                        int end = editChat.getSelectionEnd();
                        if (start == end) {
                            if (item.getStart() < start && item.getEnd() > start) {
                                editChat.setSelection(item.getEnd());
                            }
                        }
                    } catch (Exception e) {
                        if (e instanceof IndexOutOfBoundsException) {
                            Log.e(TAG, e.getMessage());
                        } else {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    public void adjustToEmoticonsMode() {
        editChat.setHint(R.string.type_a_message_ph);
    }

    /**
     * Adds the watcher and at once syncs send-button visibility with the existing text, since no
     * edit has fired yet.
     */
    public void adjustEditorPanelToSoftKeyboardMode() {
        editChat.setMaxLines(3);
        editChat.setHint(R.string.type_a_message_ph);
        ivEmoticons.setEnabled(true);
        ivEmoticons.setChecked(false);

        editChat.addTextChangedListener(textChangeListener);
        checkSendButton(editChat.getText().toString());

        editChat.setOnTouchListener(null);
    }

    /**
     * Trims before the watcher is removed, then switches to one line, hides send and makes the
     * editor unable to take focus, so touches go to the presenter's logged-user touch listener.
     */
    public void adjustEditorPanelToNormalMode() {
        trimChatEditText(editChat.getText().toString());

        editChat.setHint(R.string.send_a_message_ph);
        editChat.setMaxLines(1);
        ivEmoticons.setEnabled(false);
        ivEmoticons.setChecked(false);
        btnSendChat.setVisibility(View.GONE);

        editChat.removeTextChangedListener(textChangeListener);
        editChat.setFocusable(false);
        editChat.setFocusableInTouchMode(false);
        editChat.setOnTouchListener(presenter.getLoggedTouchListener());
    }

    @SuppressLint("NewApi")
    private void checkSendButton(CharSequence s) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (s.length() > 0) {
                if(btnSendChat.getVisibility() != View.VISIBLE) {
                    Log.d(TAG, "Text length > 0, showing send button");
                    btnSendChat.setVisibility(View.VISIBLE);
                }
            } else {
                if(btnSendChat.getVisibility() != View.GONE) {
                    Log.d(TAG, "Text length <= 0, hiding send button");
                    btnSendChat.setVisibility(View.GONE);
                }
            }
        } else {
            btnSendChat.setVisibility(View.VISIBLE);
        }
    }


    public void resetView() {
        btnSendChat.setVisibility(View.GONE);
    }

    public void setPresenter(ChatBottomBarPresenter presenter) {
        this.presenter = presenter;
    }

    public void setEmoticonValidator(ChatInputEmoticonValidator emoticonValidator) {
        this.emoticonValidator = emoticonValidator;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editChat.setOnEditorActionListener(listener);
    }

    public void clearFocus() {
        editChat.clearFocus();
    }

    public void resetText() {
        editChat.setText("");
    }

    public void setText(String text) {
        editChat.setText(text);
    }

    public boolean isEmoticonsChecked() {
        return ivEmoticons.isChecked();
    }

    /**
     * Inserts at a collapsed cursor or replaces the selected range; null or empty input is
     * ignored.
     */
    public void insertTextToEditor(String textToInsert) {
        if (!Tools.isNullOrEmpty(textToInsert)) {
            Editable editable = editChat.getText();
            int start = editChat.getSelectionStart();
            int end = editChat.getSelectionEnd();
            if (start == end) {
                editable.insert(start, textToInsert);
            } else {
                editable.replace(start, end, textToInsert);
            }
        }
    }

    /**
     * The text is trimmed only when it is over INPUT_LIMIT, then rejected if it is still over; for
     * instance, with a limit of 200, a 201-character result ending in a space trims to 200 and is
     * accepted. The spans come from the presenter's emoticon processor run on the text; the bitmap
     * is not used there.
     */
    public void insertEmoticonToEditor(String emotionCode, Bitmap emoticonBitmap) {
        EditText editText = editChat;
        String newText = insertEmoticonIntoText(editText, emotionCode);
        if (newText.length() > ChatBottomBarPresenter.INPUT_LIMIT) {
            newText = newText.trim();
        }

        if (newText.length() > ChatBottomBarPresenter.INPUT_LIMIT) {
            presenter.notifyUserCharLimitExceeded();
        } else {
            Spannable spannable = addEmoticonSpans(newText, emoticonBitmap);
            editText.setText(spannable);
            editText.setSelection(spannable.length());
        }
    }


    /**
     * Uses the same limit check as insertEmoticonToEditor but sets plain text, so any spans come
     * from the text watcher when it is attached.
     */
    public void insertEmoticonCodeToEditor(String emotionCode) {
        EditText editText = editChat;
        String newText = insertEmoticonIntoText(editText, emotionCode);
        if (newText.length() > ChatBottomBarPresenter.INPUT_LIMIT) {
            newText = newText.trim();
        }

        if (newText.length() > ChatBottomBarPresenter.INPUT_LIMIT) {
            presenter.notifyUserCharLimitExceeded();
        } else {
            editText.setText(newText);
            try {
                editText.setSelection(newText.length());
            } catch (Exception e) {
                if (e instanceof IndexOutOfBoundsException) {
                    Log.e(TAG, e.getMessage());
                } else {
                    e.printStackTrace();
                }
            }
        }
    }

    private Spannable addEmoticonSpans(String newText, Bitmap emoticonBitmap) {
        Spannable spannable = presenter.getEmProcessor().prepareEmoticSpan(newText).getSpannable();
        return spannable;
    }

    /**
     * getSelectionStart returns -1 when the editor has no selection, and in that case the code is
     * appended to the end.
     */
    private String insertEmoticonIntoText(EditText editText, String emotionCode) {
        String text = editText.getText().toString();
        int cursorPosition = editText.getSelectionStart();
        return cursorPosition >=0 ? insertEmoticonIntoString(text, emotionCode, cursorPosition) : appendEmoticon(text, emotionCode);
    }

    /**
     * The text is split at the cursor, for example cursor 2 in "hithere" gives "hi" and "there";
     * the Tools helpers adjust the whitespace at each edge before the code is placed between the
     * halves.
     */
    private String insertEmoticonIntoString(String text, String emotionCode, int cursorPosition) {
        String firstHalf = text.substring(0, cursorPosition);
        String secondHalf = text.substring(cursorPosition);
        firstHalf = Tools.ensureEmptyOrEndsWithWhitespace(firstHalf);
        secondHalf = Tools.ensureStarsWithWhitespace(secondHalf);
        String newText = firstHalf + emotionCode + secondHalf;
        return newText;
    }

    private String appendEmoticon(String text, String emotionCode) {
        text = Tools.ensureEmptyOrEndsWithWhitespace(text);
        String newText = text + emotionCode;
        return  newText;
    }


    /**
     * Deletes the character before a collapsed cursor or the selected range; with the cursor at 0
     * the range -1..0 throws IndexOutOfBoundsException, which is caught, and the text is left
     * unchanged.
     */
    public void deleteLastSymbol() {
        Editable editText = editChat.getText();
        int selStart = Selection.getSelectionStart(editText);
        int selEnd = Selection.getSelectionEnd(editText);

        int l = editText.length();
        if (l <= 0) {
            return;
        }

        if (selStart == selEnd) {
            final int delStart = selStart - 1;
            try {
                editText.delete(delStart, selEnd);
            } catch (Exception e) {
                if (e instanceof IndexOutOfBoundsException) {
                    editText.append("");
                }
            }
        } else {
            final int delEnd = selEnd;
            try {
                editText.delete(selStart, delEnd);
            } catch (Exception e) {
                if (e instanceof IndexOutOfBoundsException) {
                    editText.append("");
                }
            }
        }
    }


    public Activity getActivity() {
        return activity;
    }

    /**
     * True runs the spacer animator forward and false runs it backward; animate is passed straight
     * through to HeightAnimator.
     */
    public void adjustView(boolean animate, boolean changeVisibility) {
        if (changeVisibility) {
            animator.forward(animate);
        } else {
            animator.backward(animate);
        }
    }

    public void requestFocus() {
        editChat.requestFocus();
    }
}
