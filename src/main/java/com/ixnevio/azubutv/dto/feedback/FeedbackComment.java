/*
 * Holds raw comment text and produces a trimmed version for sending, or null when nothing
 * meaningful remains.
 */
package com.ixnevio.azubutv.dto.feedback;

import com.ixnevio.azubutv.utils.Tools;

public class FeedbackComment {
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setText(String text) {
        this.comment = text;
    }

    /**
     * Example: "  hi " becomes "hi"; text that Tools.isNullOrEmpty flags, before or after
     * trimming, yields null.
     */
    public String getCommentToSend() {
        String value = null;
        if (!Tools.isNullOrEmpty(this.comment)) {
            value = this.comment.trim();
            value = Tools.isNullOrEmpty(value) ? null : value;
        }
        return value;
    }
}
