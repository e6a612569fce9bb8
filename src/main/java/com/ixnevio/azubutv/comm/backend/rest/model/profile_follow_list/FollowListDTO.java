package com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a user's follow list: {"data": [follow entries]}.
 */
public class FollowListDTO {

    @SerializedName("data")
    @Expose
    private List<FollowDataDTO> data = new ArrayList<FollowDataDTO>();

    /**
     * @return The data
     */
    public List<FollowDataDTO> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<FollowDataDTO> data) {
        this.data = data;
    }
}
