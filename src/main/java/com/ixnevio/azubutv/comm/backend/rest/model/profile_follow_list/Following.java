/*
 * Gson-serialisable pair of a followed account id and a notification flag held as an Integer;
 * Followings.setupFollowings fills it, storing 1 when notifications are on and 0 when off.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Following {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Integer rather than Boolean, so the serialised JSON carries 1 or 0.
     */
    @SerializedName("notifications")
    @Expose
    private Integer notifications;

    /**
    *
    * @return
    * The id
    */
    public Integer getId() {
        return id;
    }

    /**
    *
    * @param id
    * The id
    */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
    *
    * @return
    * The notifications
    */
    public Integer getNotifications() {
        return notifications;
    }

    /**
    *
    * @param notifications
    * The notifications
    */
    public void setNotifications(Integer notifications) {
        this.notifications = notifications;
    }

}
