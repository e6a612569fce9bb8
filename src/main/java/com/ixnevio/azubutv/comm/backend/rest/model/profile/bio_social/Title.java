/*
 * Gson-mapped title with text, icon and icon colour strings; the class declares no getters for
 * them.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Title {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("iconColor")
    @Expose
    private String iconColor;

}
