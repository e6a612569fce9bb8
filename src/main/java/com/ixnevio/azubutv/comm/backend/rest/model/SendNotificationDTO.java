/*
 * Holds one notifications count read from the JSON key "notifications". It is an Integer, so an
 * absent key leaves null. @Expose has an effect only on a Gson instance set to exclude unannotated
 * fields, and the RestClient builder does not set that.
 */
package com.ixnevio.azubutv.comm.backend.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendNotificationDTO {

    @SerializedName("notifications")
    @Expose
    private Integer notifications;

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
