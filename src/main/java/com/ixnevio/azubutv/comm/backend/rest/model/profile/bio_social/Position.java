/*
 * Gson-mapped grid placement with row, column and two size values, each held as an untyped Object
 * and with no accessors on this class.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Position {

    @SerializedName("row")
    @Expose
    private Object row;
    @SerializedName("col")
    @Expose
    private Object col;
    @SerializedName("sizeY")
    @Expose
    private Object sizeY;
    @SerializedName("sizeX")
    @Expose
    private Object sizeX;

}
