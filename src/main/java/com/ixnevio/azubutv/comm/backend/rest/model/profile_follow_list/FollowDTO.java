package com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list;

import com.ixnevio.azubutv.comm.backend.rest.model.profile.ProfileDTO;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a followed user: id, username and public profile (for the avatar).
 */
public class FollowDTO {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("profile")
    @Expose
    private ProfileDTO profile;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return The profile, null when the entry has none
     */
    public ProfileDTO getProfile() {
        return profile;
    }
}
