/*
 * Holds the draft feedback comment, persisted through PrefManager, and tracks its state. READY or
 * COOLDOWN comes from prefs; SENDING is set by the caller. refreshState recomputes the state but
 * leaves SENDING untouched, so only resetState or setDataSent move the model out of SENDING.
 */
package com.ixnevio.azubutv.menu.feedback.model;

import com.ixnevio.azubutv.dto.feedback.FeedbackComment;
import com.ixnevio.azubutv.global.PrefManager;

public class FeedbackCommentModel {

    private FeedbackCommentState state;
    private FeedbackComment comment = new FeedbackComment();
    private final PrefManager prefManager;

    public FeedbackCommentModel(PrefManager prefManager) {
        this.prefManager = prefManager;
        // Replaces the field's initial empty comment with the persisted one, so getComment returns
        // whatever prefs hold.
        comment = prefManager.getUserFeedbackComment();
        refreshState();
    }

    public FeedbackCommentState getState() {
        return state;
    }

    /**
     * Returns true only when the state actually changed, which lets the caller decide whether to
     * publish a change event.
     */
    public boolean refreshState() {
        boolean changed = false;

        if (state != FeedbackCommentState.SENDING) {
            FeedbackCommentState stateNew = determineState();
            if (stateNew != state) {
                state = stateNew;
                changed = true;
            }
        }

        return changed;
    }

    private FeedbackCommentState determineState() {
        return prefManager.isUserFeedbackCommentCooldown() ? FeedbackCommentState.COOLDOWN
                : FeedbackCommentState.READY;
    }

    public void setSending() {
        state = FeedbackCommentState.SENDING;
    }

    /**
     * The send is recorded in prefs before resetState runs, so the recomputed state reads that
     * record. The persisted draft and the in-memory comment are both cleared.
     */
    public void setDataSent() {
        prefManager.setUserFeedbackCommentSent();
        prefManager.putUserFeedbackComment(null);

        comment = new FeedbackComment();

        resetState();
    }

    public void resetState() {
        // Clearing to null first lets refreshState run even from SENDING.
        state = null;
        refreshState();
    }

    public FeedbackComment getComment() {
        return comment;
    }

    public void setComment(FeedbackComment data) {
        comment = data;
        prefManager.putUserFeedbackComment(data);
    }

    public FeedbackComment getCommentToSend() {
        // A comment object whose own getCommentToSend is null counts as having nothing to send.
        return (comment == null || comment.getCommentToSend() == null) ? null : comment;
    }

    public boolean isReadyToSend() {
        boolean canBeSent = state == FeedbackCommentState.READY;
        boolean hasData = getCommentToSend() != null;

        return canBeSent && hasData;
    }

}
