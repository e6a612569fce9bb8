package com.ixnevio.azubutv.comm.backend.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one chat emoticon: the text code typed in chat, its image URL, its kind
 * ("global", "follower" or "subscriber"), whether the current user may use it, and the channels
 * it belongs to.
 */
public class EmoticonDTO {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName(value = "source_url", alternate = {"sourceUrl"})
    @Expose
    private String sourceUrl;

    @SerializedName(value = "channel_emoticon_type", alternate = {"channelEmoticonType"})
    @Expose
    private String channelEmoticonType;

    /**
     * Boxed: null when the reply does not say, which callers treat as unavailable.
     */
    @SerializedName("available")
    @Expose
    private Boolean available;

    @SerializedName("channels")
    @Expose
    private List<EmoticonChannelDTO> channels;

    public String getCode() {
        return code;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getChannelEmoticonType() {
        return channelEmoticonType;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * May be null when the reply has no channel list.
     */
    public List<EmoticonChannelDTO> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return "EmoticonDTO{code='" + code + "', type='" + channelEmoticonType + "', available=" + available + '}';
    }
}
