package com.ixnevio.azubutv.dto.feedback;

/**
 * The user's rating of the app: true for like, false for dislike, null while not rated.
 */
public class FeedbackRate {
    private Boolean like;

    public Boolean getLike() {
        return like;
    }

    public void setLike(Boolean like) {
        this.like = like;
    }
}
