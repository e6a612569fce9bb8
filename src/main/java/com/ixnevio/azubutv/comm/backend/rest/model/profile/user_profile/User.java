package com.ixnevio.azubutv.comm.backend.rest.model.profile.user_profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson holder for the account the profile belongs to. It is read and sent back with the profile;
 * none of its fields has an accessor here.
 */
public class User {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("status")
    @Expose
    private String status;
}
