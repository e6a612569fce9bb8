package com.ixnevio.azubutv.comm.backend.rest.model.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The purpose of this DTO is to hold data only. No parsing logic.
 */
public class EmailDTO {

    @SerializedName("email")
    @Expose
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
