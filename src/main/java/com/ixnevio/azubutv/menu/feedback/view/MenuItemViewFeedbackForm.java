/*
 * The feedback entry form. It holds a like/dislike pair, a length-limited comment field, a send
 * button and a "sent" pane that replaces the form after submission. Each user edit is reported as
 * fresh FeedbackComment and FeedbackRate objects through UserInputListener. A send is reported
 * from either the button or the keyboard's send action. Owners push stored values back with
 * setComment and setRate. Focus or a tap on the text field posts a scroll request on the hosting
 * context's event bus, so that context must implement EventEmitter.
 */
package com.ixnevio.azubutv.menu.feedback.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.dto.feedback.FeedbackComment;
import com.ixnevio.azubutv.dto.feedback.FeedbackRate;
import com.ixnevio.azubutv.global.ActiveLanguage;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.utils.animation.AnimationUtils;
import com.ixnevio.azubutv.widgets.accessory.CompoundButtonWrapper;

public class MenuItemViewFeedbackForm extends FrameLayout {

    private View rateLayout;
    private CompoundButtonWrapper toggleLike;
    private CompoundButtonWrapper toggleDislike;
    private View sendButton;
    private EditText editText;
    private View formView;
    private View sentView;
    private UserInputListener listener;
    /**
     * Stays null until the first setState call, which is how that call knows to skip animation.
     */
    private State state;
    /**
     * Maximum comment length from resources. It is used both by the input filter and by setComment
     * truncation.
     */
    private int inputLimit;
    private TextView rateApp;

    public MenuItemViewFeedbackForm(Context context) {
        super(context);
        init();
    }

    public MenuItemViewFeedbackForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuItemViewFeedbackForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi (21)
    public MenuItemViewFeedbackForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        // Read from the Container's context, not from the view's own context, and read before the
        // layout is inflated.
        inputLimit = Container.getInstance().getContext().getResources().getInteger(R.integer.feedback_input_limit);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.feedback_form, this, true);
        formView = view.findViewById(R.id.feedback_form);
        rateLayout = formView.findViewById(R.id.rate_layout);
        // The rating row starts hidden and appears only when showRate(true) is called.
        rateLayout.setVisibility(GONE);
        toggleLike = new CompoundButtonWrapper((CompoundButton) rateLayout.findViewById(R.id.toggle_like));
        toggleDislike = new CompoundButtonWrapper((CompoundButton) rateLayout.findViewById(R.id.toggle_dislike));

        initLikeDislikeToggle();
        adjustLikeDislikeToggleSize();

        editText = (EditText) formView.findViewById(R.id.edittext_user_comment);
        editText.addTextChangedListener(textWatcher);
        // Caps typed input at inputLimit characters, so the text watcher never reports a longer
        // comment from typing.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLimit)});
        // The keyboard's send action counts the same as the send button. Any other action returns
        // false, so the system's default handling still applies to it.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    notifySendPressed();
                    handled = true;
                }
                return handled;
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus asks for a scroll to the form. Losing focus hides the keyboard,
                // but only in an IxnevioActivity.
                if(hasFocus) {
                    postEvent(new RequestAdjustScrollToFeedbackFormEvent());
                }
                if (!hasFocus) {
                    Context context = getContext();
                    if (context instanceof IxnevioActivity) {
                        IxnevioActivity ixnevioActivity = (IxnevioActivity) context;
                        ixnevioActivity.hideKeyboard();
                    }
                }
            }
        });
        // A tap while the field already has focus fires no focus change, so the click also posts
        // the scroll request.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postEvent(new RequestAdjustScrollToFeedbackFormEvent());
            }
        });
        sendButton = formView.findViewById(R.id.btn_send);
        adjustSendButtonSize();
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySendPressed();
            }
        });
        sentView = view.findViewById(R.id.feedback_sent);
        rateApp = (TextView) view.findViewById(R.id.rate_app);
        adjustRateApp();
    }

    /**
     * Only for Russian does the text shrink, to 90% of the standard menu size in pixels. For
     * example, 20px becomes round(18.0) = 18px. Other languages keep the layout's size.
     */
    private void adjustRateApp() {
        float size = getResources().getDimension(R.dimen.menu_standard_text);
        if (Container.getInstance().getActiveLanguage() == ActiveLanguage.RU) {
            rateApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(size * 0.90));
        }
    }

    /**
     * Same rule as adjustRateApp but at 65%. For example, 20px becomes 13px on the send button.
     */
    private void adjustSendButtonSize() {
        float size = getResources().getDimension(R.dimen.menu_standard_text);
        if (Container.getInstance().getActiveLanguage() == ActiveLanguage.RU) {
            ((Button) sendButton).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(size * 0.65));
        }
    }

    /**
     * A field initializer, so it is assigned after the superclass constructor returns and before
     * init runs. That makes it non-null when init registers it. Each change, including each typed
     * character, reports the full current comment and rating.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            notifyDataChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Each listener acts only on its own event. A check clears the other toggle and reports the
     * new data. An uncheck is answered by checking the same toggle again.
     */
    private void initLikeDislikeToggle() {

        toggleLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleDislike.setChecked(false);
                    notifyDataChanged();
                } else {
                    toggleLike.setChecked(true);
                }
            }
        });

        toggleDislike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleLike.setChecked(false);
                    notifyDataChanged();
                } else {
                    toggleDislike.setChecked(true);
                }
            }
        });
    }

    /**
     * Only for Russian, the like and dislike labels use 75% of the feedback_like_dislike size. For
     * example, 24px becomes 18px.
     */
    private void adjustLikeDislikeToggleSize() {
        float size = getResources().getDimension(R.dimen.feedback_like_dislike);
        if (Container.getInstance().getActiveLanguage() == ActiveLanguage.RU) {
            toggleLike.getCompoundButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(size * 0.75));
            toggleDislike.getCompoundButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(size * 0.75));
        }
    }

    /**
     * Like takes priority: true if like is checked, false if only dislike is checked, and null
     * when neither is checked.
     */
    private Boolean getLike() {
        return toggleLike.isChecked() ? Boolean.valueOf(true) : (toggleDislike.isChecked() ? Boolean.valueOf(false) : null);
    }

    /**
     * A null value clears both toggles. true and false select exactly one of them.
     */
    private void setLike(Boolean like) {

        if (like == null) {
            toggleLike.setChecked(false);
            toggleDislike.setChecked(false);
        } else if (like == true) {
            toggleLike.setChecked(true);
            toggleDislike.setChecked(false);
        } else if (like == false) {
            toggleLike.setChecked(false);
            toggleDislike.setChecked(true);
        }
    }

    /**
     * Highlighting is shown by both toggles being checked at once, a combination that getLike
     * reads as a like.
     */
    private void highlightLikeDislike(boolean highlight) {
        toggleLike.setChecked(highlight);
        toggleDislike.setChecked(highlight);
    }

    private boolean isLikeDislikeHighlighted() {
        return toggleLike.isChecked() && toggleDislike.isChecked();
    }

    /**
     * The first call applies the state without animation, so the initial layout appears directly.
     * Every later call animates.
     */
    public void setState(State state) {
        if (this.state == null) {
            setState(state, false);
        } else {
            setState(state, true);
        }
    }

    /**
     * FORM hides the sent pane and expands the form. SENT shows the sent pane and collapses the
     * form. The new state is stored after the switch, so later single-argument calls animate.
     */
    public void setState(State state, boolean animate) {
        switch (state) {
            case FORM:
                sentView.setVisibility(GONE);
                AnimationUtils.expand(formView, animate);
                break;
            case SENT:
                sentView.setVisibility(VISIBLE);
                AnimationUtils.collapse(formView, animate);
                break;
        }
        this.state = state;
    }

    /**
     * Showing the rating row happens instantly, while hiding it is animated.
     */
    public void showRate(boolean show) {
        if (show) {
            AnimationUtils.expand(rateLayout, false);
        } else {
            AnimationUtils.collapse(rateLayout, true);
        }
    }

    public void setListener(UserInputListener listener) {
        this.listener = listener;
    }

    /**
     * Builds new DTOs from the widgets on every call. Nothing is reported until setListener has
     * been called.
     */
    private void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged(getComment(), getRate());
        }
    }

    private void notifySendPressed() {
        if (listener != null) {
            listener.onSendPressed();
        }
    }

    /**
     * Returns a new object on each call, filled from the text currently in the field.
     */
    public FeedbackComment getComment() {
        FeedbackComment comment = new FeedbackComment();
        comment.setText(editText.getText().toString());
        return comment;
    }

    public FeedbackRate getRate() {
        FeedbackRate rate = new FeedbackRate();
        rate.setLike(getLike());
        return rate;
    }

    /**
     * The watcher is detached around setText so that a programmatic fill does not echo back to the
     * listener as an edit. Longer text is cut to inputLimit. For example, with a limit of 500, a
     * 620-character comment keeps its first 500 characters.
     */
    public void setComment(FeedbackComment feedback) {
        editText.removeTextChangedListener(textWatcher);
        String comment = feedback.getComment();
        if (!Tools.isNullOrEmpty(comment) && comment.length() > inputLimit) {
            comment = comment.substring(0, inputLimit);
        }
        editText.setText(comment);
        editText.addTextChangedListener(textWatcher);
    }

    public void setRate(FeedbackRate rate) {
        setLike(rate.getLike());
    }

    public enum State {
        FORM, PROGRESS, SENT;
    }

    /**
     * The owner implements this interface. onDataChanged receives the complete current input each
     * time, not just the difference.
     */
    public interface UserInputListener {
        void onDataChanged(FeedbackComment comment, FeedbackRate rate);

        void onSendPressed();
    }

    /**
     * The context is cast directly to EventEmitter, so a hosting context that does not implement
     * it throws ClassCastException on the first focus or tap.
     */
    private void postEvent(Object event) {
        Context context = getContext();
        EventEmitter eventEmitter= ((EventEmitter) context);
        eventEmitter.getEventBus().post(event);
    }
}
