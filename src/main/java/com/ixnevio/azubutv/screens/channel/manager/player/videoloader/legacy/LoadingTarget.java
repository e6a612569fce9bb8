/*
 * Identifies what a load was requested for, either a single video or a channel, as a type string
 * plus an integer id, so results can be matched against the latest request. It is Serializable so
 * it can be stored in bundles, and it round-trips through JSON via the JSONObject constructor and
 * createJSONObject.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingTarget implements Serializable {

    public static final String TAG = LoadingTarget.class.getSimpleName();
    private static final String ID = "id";
    private static final String TYPE = "type";
    private int id;
    private String type;

    public LoadingTarget(VideoDTO video) {
        type = "VideoDTO";
        id = video.getId();
    }

    public LoadingTarget(String channelName) {
        type = "ChannelDTO";
        if(channelName != null) {
            // A channel has no numeric id, so the hash of its name is used instead. A null name
            // leaves id at 0, and two names with equal hashes compare equal.
            id = channelName.hashCode();
        }
    }

    public LoadingTarget(JSONObject jsonObject) throws JSONException {
        try {
            // An absent or null key leaves its field at the default, a null type or an id of 0,
            // instead of failing.
            if(!jsonObject.isNull(TYPE)) {
                type = jsonObject.getString(TYPE);
            }
            if(!jsonObject.isNull(ID)) {
                id = jsonObject.getInt(ID);
            }
        } catch(JSONException e) {
            Log.wtf(TAG, e);
            throw e;
        }
    }

    public JSONObject createJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        try {
            result.put(TYPE, type);
            result.put(ID, id);
        } catch(JSONException e) {
            Log.wtf(TAG, e);
            throw e;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        LoadingTarget that = (LoadingTarget) o;
        // Two targets are equal when their ids match and their types are both null or equal. For
        // example, a channel target and a video target with the same id differ.
        return id == that.id && !(type != null ? !type.equals(that.type) : that.type != null);
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + id;
        return result;
    }
}
