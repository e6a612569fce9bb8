package com.ixnevio.azubutv.comm.backend.rest.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a channel's subscription info. A status of 0 means the channel offers no
 * subscription; any other value means it does.
 */
public class ChannelSubscriptionInfo {

    /**
     * Primitive, so a missing status reads as 0.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }
}
