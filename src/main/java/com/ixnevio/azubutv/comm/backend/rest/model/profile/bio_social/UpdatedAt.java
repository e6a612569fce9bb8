/*
 * Gson-mapped pair of sec and usec values held as untyped Objects, with no accessors here.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdatedAt {

    @SerializedName("sec")
    @Expose
    private Object sec;
    @SerializedName("usec")
    @Expose
    private Object usec;

}
