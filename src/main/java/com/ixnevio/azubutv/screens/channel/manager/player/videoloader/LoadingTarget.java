/*
 * Identifies what a load was requested for: a type tag ("VideoDTO" or "ChannelDTO") plus an id. It
 * round-trips through JSON and Java serialization. Equality on both fields lets a finished load be
 * compared with the most recently requested target.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.utils.ClassNameUtils;
import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingTarget implements Serializable {
    public static final String TAG = ClassNameUtils.getCurrentClassName();

    private static final String TYPE = "type";
    private static final String ID = "id";

    private String type;
    private int id;

    public LoadingTarget(VideoDTO video) {
        this.type = "VideoDTO";
        this.id = video.getId();
    }

    /**
     * For a channel the id is the channel's user id; a channel without a user keeps id 0.
     */
    public LoadingTarget(ChannelDTO channel) {
        this.type = "ChannelDTO";
        if (channel.getUser() != null) {
            this.id = channel.getUser().getId();
        }
    }

    /**
     * Null or absent keys leave type null and id 0; a wrongly typed value is logged and rethrown.
     */
    public LoadingTarget(JSONObject jsonObject) throws JSONException {
        try {
            if (!jsonObject.isNull(TYPE)) {
                type = jsonObject.getString(TYPE);
            }
            if (!jsonObject.isNull(ID)) {
                id = jsonObject.getInt(ID);
            }
        } catch (JSONException e) {
            Log.wtf(TAG, e);
            throw e;
        }
    }

    public JSONObject createJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        try {
            result.put(TYPE, type);
            result.put(ID, id);
        } catch (JSONException e) {
            Log.wtf(TAG, e);
            throw e;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoadingTarget that = (LoadingTarget) o;

        // Two targets are equal only when both id and type match, so a video and a channel sharing
        // an id stay distinct.
        if (id != that.id) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal targets share a hash.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + id;
        return result;
    }
}
