/*
 * Holds the current rating in memory only and tracks its state. The state is COOLDOWN when prefs
 * say the app was rated in this version, READY otherwise, and SENDING when set by the caller.
 * refreshState leaves SENDING untouched; resetState and setDataSent leave it.
 */
package com.ixnevio.azubutv.menu.feedback.model;

import com.ixnevio.azubutv.dto.feedback.FeedbackRate;
import com.ixnevio.azubutv.global.PrefManager;

public class FeedbackRateModel {

    private FeedbackRateState state;
    private FeedbackRate rate = new FeedbackRate();
    private final PrefManager prefManager;

    public FeedbackRateModel(PrefManager prefManager) {
        this.prefManager = prefManager;
        refreshState();
    }

    public FeedbackRateState getState() {
        return state;
    }

    private FeedbackRateState determineState() {
        return prefManager.isAppRatedInThisVersion() ? FeedbackRateState.COOLDOWN : FeedbackRateState.READY;
    }

    public void setSending() {
        state = FeedbackRateState.SENDING;
    }

    public void setDataSent() {
        // The rating is recorded in prefs before resetState, so the recomputed state reads that
        // record.
        prefManager.setAppRatedInThisVersion();

        rate = new FeedbackRate();

        resetState();
    }

    public void resetState() {
        state = null;
        refreshState();
    }

    public boolean refreshState() {
        boolean changed = false;

        if ( state != FeedbackRateState.SENDING ) {
            FeedbackRateState stateNew = determineState();
            if ( stateNew != state ) {
                state = stateNew;
                changed = true;
            }
        }

        return changed;
    }

    public FeedbackRate getRate() {
        return rate;
    }

    public void setRate(FeedbackRate data) {
        rate = data;
    }

    public FeedbackRate getRateToSend() {
        // A rate with a null like counts as no rating chosen.
        return (rate == null || rate.getLike() == null) ? null : rate;
    }

    public boolean isReadyToSend() {
        boolean canBeSent = state == FeedbackRateState.READY;
        boolean hasData = getRateToSend() != null;

        return canBeSent && hasData;
    }

}
