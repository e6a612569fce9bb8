/*
 * A menu item that shows the feedback feature. It wraps an optional header and a feedback form
 * inside an ExpandableMenuItem. Form input goes straight to the FeedbackController. The
 * FeedbackModel drives the display back: setModel renders the current state and then subscribes
 * this view to the model's event bus, whose events redraw the form and open dialogs. The form
 * listener uses the controller without a null check, so setController must be called before any
 * user input can arrive.
 */
package com.ixnevio.azubutv.menu.feedback.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.backend.events.feedback.FeedbackSendingFailedEvent;
import com.ixnevio.azubutv.comm.backend.events.feedback.FeedbackSentEvent;
import com.ixnevio.azubutv.comm.backend.events.feedback.FeedbackStateChangedEvent;
import com.ixnevio.azubutv.dto.feedback.FeedbackComment;
import com.ixnevio.azubutv.dto.feedback.FeedbackRate;
import com.ixnevio.azubutv.menu.feedback.controller.FeedbackController;
import com.ixnevio.azubutv.menu.feedback.model.FeedbackModel;
import com.ixnevio.azubutv.menu.view.item.ExpandableMenuItem;
import com.ixnevio.azubutv.utils.Log;

/**
 * Feedback view component to be used as a menu item
 */
public class MenuItemViewFeedback extends FrameLayout {

    private static final String TAG = MenuItemViewFeedback.class.getSimpleName();
    /**
     * Header and form are created once in init. resetContent and setHeaderHighlighted then change
     * them in place.
     */
    private MenuItemViewOptionalHeader header;
    private MenuItemViewFeedbackForm form;
    private FeedbackController controller;
    private FeedbackModel model;
    private ExpandableMenuItem expandableView;

    public MenuItemViewFeedback(Context context) {
        super(context);
        init();
    }

    public MenuItemViewFeedback(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuItemViewFeedback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi (21)
    public MenuItemViewFeedback(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds the whole view tree from code, with no layout attributes involved. Every constructor
     * calls it, so the fields are ready before setModel or setController can run.
     */
    private void init() {
        header = new MenuItemViewOptionalHeader(getContext())
                .setIcon(R.drawable.menu_icon_feedback)
                .setText(R.string.send_feedback_str);
        form = new MenuItemViewFeedbackForm(getContext());
        // Forwards every text or rating change, and every send request, to the controller. The
        // view itself keeps no feedback data.
        form.setListener(new MenuItemViewFeedbackForm.UserInputListener() {
            @Override
            public void onDataChanged(FeedbackComment data, FeedbackRate rate) {
                controller.onDataChanged(data, rate);
            }

            @Override
            public void onSendPressed() {
                controller.onSendPressed();
            }
        });

        expandableView = new ExpandableMenuItem(getContext())
                .setHeader(header)
                .addExpandableChild(form);

        // The item starts expanded, so the form is visible until a caller collapses it through
        // setExpanded.
        expandableView.setExpanded(true);

        addView(expandableView);
    }

    /**
     * Renders the model's current state before registering for its events, so the view is correct
     * even if no event ever arrives. The model must be non-null, because resetContent reads it at
     * once.
     */
    public MenuItemViewFeedback setModel(FeedbackModel model) {
        this.model = model;
        resetContent();
        model.getEventBus().register(this);
        return this;
    }

    public MenuItemViewFeedback setController(FeedbackController controller) {
        this.controller = controller;
        return this;
    }

    /**
     * Redraws the view from both sub-models. The rate state shows or hides the rating row. The
     * comment state chooses between the form and the sent pane and darkens the header on cooldown.
     * Either sub-model being in SENDING turns on the progress dialog. For example, rate READY with
     * comment SENDING shows the rating row, leaves the form pane as it was, and shows the dialog.
     */
    private void resetContent() {

        boolean sending = false;

        switch (model.getRateModel().getState()) {
            case READY:
                form.showRate(true);
                break;
            case COOLDOWN:
                form.showRate(false);
                break;
            case SENDING:
                sending = true;
                break;
        }

        switch (model.getCommentModel().getState()) {
            case READY:
                header.setDarken(false);
                form.setState(MenuItemViewFeedbackForm.State.FORM);
                break;
            case COOLDOWN:
                header.setDarken(true);
                form.setState(MenuItemViewFeedbackForm.State.SENT);
                break;
            case SENDING:
                sending = true;
                break;
        }

        // Only an IxnevioTvActivity can show the progress dialog. Any other context just logs, and
        // no progress is shown.
        if (getContext() instanceof IxnevioTvActivity) {
            IxnevioTvActivity activity = (IxnevioTvActivity) getContext();
            if (sending) {
                activity.showProgressDialog(getResources().getString(R.string.sending_camel_case_msg).toUpperCase(), true, false);
            } else {
                activity.hideProgressDialog();
            }
        } else {
            Log.w(TAG, "getContext() is not IxnevioTvActivity. Can't indicate progress.");
        }

        // Pushes the model's stored values back into the widgets. setComment suspends the form's
        // text watcher so this refill is not reported to the controller as user input.
        form.setRate(model.getRateModel().getRate());
        form.setComment(model.getCommentModel().getComment());
    }

    /**
     * Called through the model's event bus that setModel registers on. Every state change redraws
     * the whole view.
     */
    public void onEvent(FeedbackStateChangedEvent event) {
        resetContent();
    }

    /**
     * Assumes the context is an IxnevioTvActivity; resetContent checks this, but this handler does
     * not.
     */
    public void onEvent(FeedbackSentEvent event) {
        ((IxnevioTvActivity) getContext()).showProgressDialog(getResources().getString(R.string.feedback_sent_confirmation_msg), false, true);
    }

    /**
     * Casts the context in the same way as the sent handler above, but shows an error dialog
     * instead of a confirmation.
     */
    public void onEvent(FeedbackSendingFailedEvent event) {
        ((IxnevioTvActivity) getContext()).showErrorDialog(getResources().getString(R.string.feedback_send_failed_err_msg));
    }

    /**
     * Tints the header content. Repeated calls only swap the paint colour in the header.
     */
    public void setHeaderHighlighted(boolean highlighted) {
        header.setHighlighted(highlighted);
    }

    /**
     * Expansion state lives in the ExpandableMenuItem. These methods only delegate to it.
     */
    public MenuItemViewFeedback setExpanded(boolean expanded) {
        expandableView.setExpanded(expanded);
        return this;
    }

    public boolean isExpanded() {
        return expandableView.isExpanded();
    }

    public MenuItemViewFeedback setUserExpandActionListener(ExpandableMenuItem.ExpandListener expandListener) {
        expandableView.setUserExpandActionListener(expandListener);
        return this;
    }
}
