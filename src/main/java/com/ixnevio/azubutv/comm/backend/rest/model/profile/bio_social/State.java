/*
 * Gson-mapped holder for a single locked value, untyped, with no accessor.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class State {

    @SerializedName("locked")
    @Expose
    private Object locked;

}
