/*
 * Holds a channel's live status, parsed from a JSON object with camelCase keys: whether it is
 * live, plus its follower, view and VOD view counts.
 */
package com.ixnevio.azubutv.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfoDTO implements Serializable {

    public static final String TAG = ChannelInfoDTO.class.getSimpleName();

    private static final String IS_LIVE = "isLive";
    private static final String FOLLOWERS_COUNT = "followersCount";
    private static final String VIEW_COUNT = "viewCount";
    private static final String VODS_VIEW_COUNT = "vodsViewCount";

    private boolean live;
    private int followersCount;
    private int viewCount;
    private int vodsViewCount;

    public ChannelInfoDTO() {
    }

    /**
     * A null JSON object is accepted and leaves the status offline with every count at 0. Missing
     * or null keys leave their own field at that default.
     */
    public ChannelInfoDTO(JSONObject json) throws JSONException {
        if (json != null) {
            if (!json.isNull(IS_LIVE))
                this.live = json.getBoolean(IS_LIVE);
            if (!json.isNull(FOLLOWERS_COUNT))
                this.followersCount = json.getInt(FOLLOWERS_COUNT);
            if (!json.isNull(VIEW_COUNT))
                this.viewCount = json.getInt(VIEW_COUNT);
            if (!json.isNull(VODS_VIEW_COUNT))
                this.vodsViewCount = json.getInt(VODS_VIEW_COUNT);
        }
    }

    /**
     * Marks the channel offline and zeroes the live view count, but leaves the follower and VOD
     * view counts unchanged.
     */
    public void setOffline() {
        live = false;
        viewCount = 0;
    }

    public boolean isLive() {
        return live;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getVodsViewCount() {
        return vodsViewCount;
    }
}
