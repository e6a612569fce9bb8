/*
 * Holds a list of Following entries under the JSON key followings and can build it from a
 * FollowListDTO, turning each entry's follow id and send_notification flag into an id plus 1 or 0.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Followings {
    @SerializedName("followings")
    @Expose
    private List<Following> followings = new ArrayList<Following>();

    /**
     * @return The followings
     */
    public List<Following> getFollowings() {
        return followings;
    }

    /**
     * @param followings The followings
     */
    public void setFollowings(List<Following> followings) {
        this.followings = followings;
    }

    /**
     * Appends to the current list rather than replacing it, so a second call adds every entry
     * again; a null argument leaves the list untouched.
     */
    public void setupFollowings(FollowListDTO followListDTO) {
        if (followListDTO != null) {
            List<FollowDataDTO> followDataDTOs = followListDTO.getData();
            for (int i = 0; i < followDataDTOs.size(); i++) {
                Following following = new Following();
                following.setId(followDataDTOs.get(i).getFollowId());
                Integer notification = followDataDTOs.get(i).getSendNotification() ? 1 : 0;
                following.setNotifications(notification);
                followings.add(following);
            }
        }
    }
}
