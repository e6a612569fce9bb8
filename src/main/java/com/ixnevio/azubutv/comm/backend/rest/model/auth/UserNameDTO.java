package com.ixnevio.azubutv.comm.backend.rest.model.auth;

import com.google.gson.annotations.SerializedName;

/**
 * The purpose of this DTO is to hold data only. No parsing logic.
 */
public class UserNameDTO {

    /**
     * Maps the username key. The capitalised field name does not affect the JSON.
     */
    @SerializedName("username")
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
