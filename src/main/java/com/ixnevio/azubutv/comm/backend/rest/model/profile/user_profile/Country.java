package com.ixnevio.azubutv.comm.backend.rest.model.profile.user_profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson holder for the profile's country. It is read and sent back with the profile; none of its
 * fields has an accessor here.
 */
public class Country {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;
}
