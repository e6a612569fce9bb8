/*
 * Accepts a user name under either the JSON key "user_name" or "username"; getUser prefers the
 * first and falls back to the second.
 */
package com.ixnevio.azubutv.comm.backend.rest.model;

import com.google.gson.annotations.SerializedName;

public class EmoticonChannelDTO {

    @SerializedName("user_name")
    private String user;

    @SerializedName("username")
    private String userName;


    public String getUser() {
        return user != null ? user : userName;
    }

}
