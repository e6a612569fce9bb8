/*
 * Passes feedback input from the UI to FeedbackModel. onDataChanged writes the comment and the
 * rate into their sub-models. onSendPressed sends only when the connectivity notifier reports a
 * connection; otherwise it shows a long toast saying the connection was lost.
 */
package com.ixnevio.azubutv.menu.feedback.controller;

import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.feedback.FeedbackComment;
import com.ixnevio.azubutv.dto.feedback.FeedbackRate;
import com.ixnevio.azubutv.global.ConnectivityNotifier;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.menu.feedback.model.FeedbackModel;

public class FeedbackController {

    private final FeedbackModel model;
    /**
     * Keeps the last lost-connection toast so that repeated presses while offline cancel it and
     * show a fresh one, rather than queueing several toasts.
     */
    private Toast lostNotification;

    public FeedbackController(FeedbackModel model) {
        this.model = model;
    }

    public void onDataChanged(FeedbackComment data, FeedbackRate rate) {
        // The comment model also persists the comment through PrefManager. The rate model only
        // keeps it in memory.
        model.getCommentModel().setComment(data);
        model.getRateModel().setRate(rate);
    }

    public void onSendPressed() {
        ConnectivityNotifier connectivityNotifier = Container.getInstance().getConnectivityNotifier();
        if (connectivityNotifier.isConnected()) {
            model.send();
        } else {
            notifyUser();
        }
    }

    private void notifyUser() {
        if (lostNotification != null) {
            lostNotification.cancel();
            lostNotification = null;
        }
        lostNotification = Toast.makeText(Container.getInstance().getContext(), R.string.internet_connection_lost_msg,
                Toast.LENGTH_LONG);
        lostNotification.show();
    }
}
