/*
 * Gson-mapped root object holding a nested user, from which it serves a bio text and four social
 * profile URLs. Each getter hands off to User and its bricks, and returns null when the user key
 * was absent.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social;

import com.ixnevio.azubutv.utils.Tools;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BioSocialBaseDto {

    @SerializedName("user")
    @Expose
    private User user;

    public String getBio() {
        String result = null;

        if (user != null && user.getBioBrick() != null) {
            Brick brick = user.getBioBrick();
            // Empty content counts as no bio, so callers get null rather than an empty string.
            if (!Tools.isNullOrEmpty(brick.getContent())) {
                result = brick.getContent();
            }
        }
        return result;

    }

    public String getFacebookUrl() {
        return user != null ? user.getFacebookUrl() : null;
    }

    public String getYoutubeUrl() {
        return user != null ? user.getYoutubeUrl() : null;
    }

    public String getTwitterUrl() {
        return user != null ? user.getTwitterUrl() : null;
    }

    public String getInstagramUrl() {
        return user != null ? user.getInstagramUrl() : null;
    }

}
