package com.ixnevio.azubutv.comm.backend.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a list reply: {"data": [...], "total": n}.
 */
public class ListResponseDTO<T> {

    /**
     * Starts empty, so a reply without "data" gives an empty list rather than null.
     */
    @SerializedName("data")
    @Expose
    protected List<T> data = new ArrayList<>();

    /**
     * Count of all matching items on the server, not only the ones in data.
     */
    @SerializedName("total")
    @Expose
    private Integer total;

    public List<T> getData() {
        return data;
    }

    /**
     * Falls back to the size of data when the reply has no total.
     */
    public int getTotal() {
        if (total != null) {
            return total;
        }
        return data != null ? data.size() : 0;
    }
}
