/*
 * Describes one chat channel parsed from JSON: its locale, the API name from "name", the display
 * name from "verbose_name", whether it is the default, and its status. The status string is mapped
 * to the ChannelStatus enum by exact constant name. Equality and hashing rest on the display name
 * alone.
 */
package com.ixnevio.azubutv.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatChannelDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    // key values from parsing json
    private static final String LANGUAGE = "locale";
    private static final String NAME = "name";
    private static final String CHANNEL_NAME = "verbose_name";
    private static final String DEFAULT = "default";
    private static final String STATUS = "status";

    // Attributes
    private LanguageDTO language;
    private String channelName;
    private boolean defaultChannel;
    private String apiName;
    private ChannelStatus status;

    public ChatChannelDTO() {}

    /**
     * The "locale" key must hold a nested object, which is handed to LanguageDTO for parsing.
     */
    public ChatChannelDTO(JSONObject json) throws JSONException {
        if (!json.isNull(LANGUAGE))
            this.language = new LanguageDTO(json.getJSONObject(LANGUAGE));
        if (!json.isNull(NAME))
            this.apiName = json.getString(NAME);
        if (!json.isNull(CHANNEL_NAME))
            this.channelName = json.getString(CHANNEL_NAME);
        if (!json.isNull(DEFAULT))
            this.defaultChannel = json.getBoolean(DEFAULT);
        // Enum.valueOf needs an exact, case-sensitive match, so "ACTIVE" gives ACTIVE. "active" or
        // any unknown value throws IllegalArgumentException, which is caught, so the status stays
        // null.
        if (!json.isNull(STATUS)) {
            try {
                setStatus(ChannelStatus.valueOf(json.getString(STATUS)));
            } catch (IllegalArgumentException e) {
                // ignore as not yet defined channel status set as null
            }
        }
    }

    /**
     * Compares only channelName. Two channels with null names are equal, a null name never equals
     * a non-null one, and apiName, locale, default flag and status are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ChatChannelDTO) {
            String comparisonName = ((ChatChannelDTO) obj).getChannelName();
            if (channelName == null && comparisonName != null) {
                result = false;
            } else if (channelName == null && comparisonName == null) {
                result = true;
            } else {
                result = channelName.equals(comparisonName);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, with 0 for a null name, so equal channels always hash
        // alike.
        return channelName == null ? 0 : channelName.hashCode();
    }

    public LanguageDTO getLanguage() {
        return language;
    }

    public void setLanguage(LanguageDTO language) {
        this.language = language;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isDefaultChannel() {
        return defaultChannel;
    }

    public void setDefaultChannel(boolean defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public ChannelStatus getStatus() {
        return status;
    }

    public void setStatus(ChannelStatus status) {
        this.status = status;
    }
}
