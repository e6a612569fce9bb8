/*
 * Builds the feedback payload sent to the backend. createFeedbackFrom merges the optional rate and
 * comment from the form with device identity fields that the getters read from the Container
 * singleton.
 */
package com.ixnevio.azubutv.menu.feedback.utils;

import com.ixnevio.azubutv.dto.feedback.FeedbackComment;
import com.ixnevio.azubutv.dto.feedback.FeedbackDTO;
import com.ixnevio.azubutv.dto.feedback.FeedbackRate;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;

public class FeedbackUtils {


    public static Integer getDeviceType() {
        return 2;
    }

    public static String getSystemVersion() {
        return Container.getInstance().getVersionName();
    }

    public static String getDeviceId() {
        PrefManager prefManager = Container.getInstance().getPrefManager();
        return prefManager.getUUID();
    }

    /**
     * A null rate or comment leaves that DTO field unset. A like of true becomes rate 1 and
     * anything else becomes 0. The three device fields are filled on every call.
     */
    public static FeedbackDTO createFeedbackFrom(FeedbackRate rate, FeedbackComment comment) {
        FeedbackDTO feedback = new FeedbackDTO();
        if (rate != null)
            feedback.setRate(rate.getLike() ? 1 : 0);
        if (comment != null)
            feedback.setMessage(comment.getCommentToSend());
        feedback.setDeviceType(getDeviceType());
        feedback.setDeviceId(getDeviceId());
        feedback.setSystemVersion(getSystemVersion());
        return feedback;
    }
}
