/*
 * Gson maps one follow-list entry into this object: the followed account (follow), whether
 * notifications are sent for it, and the creation time kept as raw text. Besides plain getters and
 * setters, three convenience getters reach into the nested follow and its profile and return null
 * when a link is missing, so callers such as Followings get a value without checking each level.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class FollowDataDTO {

    @SerializedName("follow")
    @Expose
    private FollowDTO follow;

    @SerializedName("send_notification")
    @Expose
    private Boolean sendNotification;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
    *
    * @return
    * The follow
    */
    public FollowDTO getFollow() {
    return follow;
    }

    /**
    *
    * @param follow
    * The follow
    */
    public void setFollow(FollowDTO follow) {
    this.follow = follow;
    }

    /**
    *
    * @return
    * The sendNotification
    */
    public Boolean getSendNotification() {
    return sendNotification;
    }

    /**
    *
    * @param sendNotification
    * The send_notification
    */
    public void setSendNotification(Boolean sendNotification) {
    this.sendNotification = sendNotification;
    }

    /**
    *
    * @return
    * The createdAt
    */
    public String getCreatedAt() {
    return createdAt;
    }

    /**
    *
    * @param createdAt
    * The created_at
    */
    public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
    }
    public String getFollowingUsername() {
        return follow != null ? follow.getUsername() : null;
    }
    /**
     * Both follow and its profile are checked, so a follow without a profile yields null rather
     * than a NullPointerException.
     */
    public String getFollowingUsernamePhotoUrl() {
        return (follow != null && follow.getProfile() != null ) ? follow.getProfile().getUrlPhotoLarge() : null;
    }
    /**
     * Null when follow is absent; Followings.setupFollowings copies this id into each Following it
     * builds.
     */
    public Integer getFollowId() {
        return follow != null ? follow.getId() : null;
    }
}
