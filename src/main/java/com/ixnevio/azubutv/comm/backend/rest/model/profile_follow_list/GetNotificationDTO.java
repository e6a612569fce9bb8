/*
 * Gson-mapped answer holding two Boolean flags, follow and notifications, read from the JSON keys
 * of the same names.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class GetNotificationDTO {
    /**
     * Boxed Boolean fields stay null when the key is missing from the JSON, so callers can tell an
     * absent value from false.
     */
    @SerializedName("follow")
    @Expose
    private Boolean follow;
    @SerializedName("notifications")
    @Expose
    private Boolean notifications;

    /**
    *
    * @return
    * The follow
    */
    public Boolean getFollow() {
        return follow;
    }

    /**
    *
    * @param follow
    * The follow
    */
    public void setFollow(Boolean follow) {
        this.follow = follow;
    }

    /**
    *
    * @return
    * The notifications
    */
    public Boolean getNotifications() {
        return notifications;
    }

    /**
    *
    * @param notifications
    * The notifications
    */
    public void setNotifications(Boolean notifications) {
        this.notifications = notifications;
    }

}
