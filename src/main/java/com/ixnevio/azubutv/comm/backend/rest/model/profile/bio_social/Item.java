package com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One link of a social brick: the network name ("facebook", "twitter", "youtube", "instagram")
 * and the profile URL on it.
 */
public class Item {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }
}
