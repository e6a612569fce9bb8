/*
 * Coordinates the rating and comment sub-models, sends feedback through FeedbackAPI, and publishes
 * FeedbackEvents on its own EventBus. send checks both parts, starts the API call, and marks each
 * part being sent as SENDING. The result listener then either records the data as sent or resets
 * both states. While the comment cooldown value is nonzero, the model listens for UiVisibleEvent
 * and schedules a delayed refresh, so subscribers are told when the state changes.
 */
package com.ixnevio.azubutv.menu.feedback.model;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.events.feedback.FeedbackEvent;
import com.ixnevio.azubutv.comm.backend.events.feedback.FeedbackSendingFailedEvent;
import com.ixnevio.azubutv.comm.backend.events.feedback.FeedbackSentEvent;
import com.ixnevio.azubutv.comm.backend.events.feedback.FeedbackStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.uivisibility.UiVisibleEvent;
import com.ixnevio.azubutv.dto.feedback.FeedbackComment;
import com.ixnevio.azubutv.dto.feedback.FeedbackDTO;
import com.ixnevio.azubutv.dto.feedback.FeedbackRate;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.global.UiVisibilityNotifier;
import com.ixnevio.azubutv.menu.feedback.utils.FeedbackUtils;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class FeedbackModel implements EventEmitter {

    private static final String TAG = FeedbackModel.class.getSimpleName();

    public enum VerificationResult {
        SUCCESS, RATE_NEEDED, COMMENT_NEEDED
    }

    private final EventBus eventBus = EventBusCreator.createDefault();
    /**
     * new Handler() binds to the looper of the constructing thread, so the model has to be built
     * on a thread that has a looper, and the delayed refresh runs on that thread.
     */
    private final Handler handler = new Handler();
    private final PrefManager prefManager;
    private final UiVisibilityNotifier uiVisibilityNotifier;

    private FeedbackCommentModel commentModel;
    private FeedbackRateModel rateModel;
    private FeedbackAPI api;
    /**
     * Kept so that a new info toast cancels the previous one.
     */
    private Toast toast;

    public FeedbackModel(PrefManager prefManager) {
        this.prefManager = prefManager;
        uiVisibilityNotifier = Container.getInstance().getUiVisibilityNotifier();

        commentModel = new FeedbackCommentModel(prefManager);
        rateModel = new FeedbackRateModel(prefManager);
        scheduleStateRefreshIfNeeded();
    }

    public FeedbackCommentModel getCommentModel() {
        return commentModel;
    }

    public FeedbackRateModel getRateModel() {
        return rateModel;
    }

    private void scheduleStateRefreshIfNeeded() {
        // Clearing any pending refresh and subscription first means repeated calls never stack
        // runnables or register twice.
        handler.removeCallbacksAndMessages(null);
        uiVisibilityNotifier.getEventBus().unregister(this);

        // Zero means no wait is needed. Otherwise the value is used as a delay in milliseconds
        // plus 100: for example, 60000 schedules the refresh at 60100 ms.
        long cooldown = prefManager.getUserFeedbackCommentCooldown();
        if ( cooldown != 0 ) {
            uiVisibilityNotifier.getEventBus().register(this);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshState();
                    uiVisibilityNotifier.getEventBus().unregister(FeedbackModel.this);
                }
            }, cooldown + 100L);
        }
    }

    /**
     * Both results are stored before testing so that both sub-models always refresh; a direct ||
     * would skip the comment refresh whenever the rate state changed. At most one change event is
     * posted.
     */
    private void refreshState() {
        boolean rateStateChanged = rateModel.refreshState();
        boolean commentStateChanged = commentModel.refreshState();
        if (rateStateChanged || commentStateChanged) {
            notifyListeners(new FeedbackStateChangedEvent());
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(UiVisibleEvent event) {
        refreshState();
        scheduleStateRefreshIfNeeded();
    }

    /**
     * Runs on the main thread, because FeedbackAPI delivers results through a main-looper handler.
     */
    private FeedbackAPI.Listener sendResultListener = new FeedbackAPI.Listener() {
        public void onResult(FeedbackAPI.Listener.Result result) {
            switch (result) {
                case SUCCESS:
                    // Only parts in SENDING are marked sent, so a rate that was in COOLDOWN and
                    // not part of this send keeps its state.
                    if ( rateModel.getState() == FeedbackRateState.SENDING ) {
                        rateModel.setDataSent();
                    }
                    if ( commentModel.getState() == FeedbackCommentState.SENDING ) {
                        commentModel.setDataSent();
                    }
                    notifyListeners(new FeedbackSentEvent());
                    notifyListeners(new FeedbackStateChangedEvent());

                    // Recording the comment as sent may change the cooldown, so the delayed
                    // refresh is rescheduled.
                    scheduleStateRefreshIfNeeded();
                    break;

                case ERROR:
                    notifyListeners(new FeedbackSendingFailedEvent());
                    // resetState drops SENDING so the user can retry. The comment draft is still
                    // held and persisted.
                    rateModel.resetState();
                    commentModel.resetState();
                    notifyListeners(new FeedbackStateChangedEvent());
                    break;
            }
        }
    };

    public void send() {
        // Blocks a second send while either part is in flight.
        if ( rateModel.getState() == FeedbackRateState.SENDING
                || commentModel.getState() == FeedbackCommentState.SENDING ) {
            return;
        }

        VerificationResult verificationResult = verify();
        // A null result means verify found no matching case and logged it; nothing else happens.
        if ( verificationResult != null ) {
            switch (verificationResult) {

                case SUCCESS:
                    FeedbackRate rate = rateModel.getRateToSend();
                    FeedbackComment comment = commentModel.getCommentToSend();
                    api = new FeedbackAPI();
                    // If send runs on the main thread, the result is posted to that same thread,
                    // so the SENDING marks below are set before the listener can run.
                    api.send(createDateToSend(rate, comment), sendResultListener);

                    // Only non-null parts are marked; in a comment-only send, for example, the
                    // rate stays in COOLDOWN.
                    if ( rate != null ) {
                        rateModel.setSending();
                    }
                    if ( comment != null ) {
                        commentModel.setSending();
                    }
                    notifyListeners(new FeedbackStateChangedEvent());
                    break;

                case RATE_NEEDED:
                    showInfoToast(R.string.feedback_rate_missing_msg);
                    break;

                case COMMENT_NEEDED:
                    showInfoToast(R.string.enter_feedback_comment_msg);
                    break;
            }
        }
    }

    private void showInfoToast(int resourceId) {
        if ( toast != null ) {
            toast.cancel();
        }
        View toastView = View.inflate(Container.getInstance().getContext(), R.layout.toast_screen, null);
        TextView toastResult = (TextView) toastView.findViewById(R.id.notification_text);
        toastResult.setText(resourceId);
        toast = new Toast(Container.getInstance().getContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * success reduces to rate || (comment && rateCooldown). Some cases: a rate that is READY with
     * a like set gives SUCCESS with or without a comment. A rate that is READY with no like gives
     * RATE_NEEDED. A rate in COOLDOWN with a ready comment gives SUCCESS. A rate in COOLDOWN with
     * no sendable comment gives COMMENT_NEEDED.
     */
    private VerificationResult verify() {
        VerificationResult result = null;
        boolean rate = rateModel.isReadyToSend();
        boolean comment = commentModel.isReadyToSend();
        boolean rateCooldown = rateModel.getState() == FeedbackRateState.COOLDOWN;
        boolean rateOnly = rate;
        boolean rateAndComment = rate && comment;
        boolean commentOnly = comment && rateCooldown;

        boolean success = rateOnly || rateAndComment || commentOnly;
        if ( success ) {
            result = VerificationResult.SUCCESS;
        } else if ( !rate && !rateCooldown ) {
            result = VerificationResult.RATE_NEEDED;
        } else if ( !comment && rateCooldown ) {
            result = VerificationResult.COMMENT_NEEDED;
        } else {
            Exception e = new IllegalStateException("Can't verify(). Something wrong. rate = " + rate + " comment = "
                    + comment + " rateCooldown = " + rateCooldown);
            Log.wtf(TAG, e);
        }

        return result;
    }

    /**
     * Either argument may be null; FeedbackUtils builds the DTO from whichever parts are present.
     */
    private FeedbackDTO createDateToSend(FeedbackRate rate, FeedbackComment comment) {
        FeedbackDTO result = FeedbackUtils.createFeedbackFrom(rate, comment);
        return result;
    }

    private void notifyListeners(FeedbackEvent event) {
        eventBus.post(event);
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }
}
