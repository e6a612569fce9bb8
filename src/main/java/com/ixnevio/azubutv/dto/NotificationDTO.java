package com.ixnevio.azubutv.dto;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Push notification payload, parsed from the JSON text of the GCM "message" extra:
 * {"title": "...", "message": "...", "type": "STREAM"|"VOD", "video_id": 123, "username": "..."}.
 */
public class NotificationDTO {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String TYPE = "type";
    private static final String VIDEO_ID = "video_id";
    private static final String USERNAME = "username";

    private String title;
    private String message;
    private VideoType type;
    private int videoId;
    private String username;

    /**
     * Throws when the text is not a JSON object or the type names no known VideoType. Missing keys
     * leave their fields at null or 0.
     */
    public NotificationDTO(String jsonMessage) throws JSONException {
        JSONObject json = new JSONObject(jsonMessage);
        if (!json.isNull(TITLE)) {
            title = json.getString(TITLE);
        }
        if (!json.isNull(MESSAGE)) {
            message = json.getString(MESSAGE);
        }
        if (!json.isNull(TYPE)) {
            String typeName = json.getString(TYPE);
            try {
                type = VideoType.valueOf(typeName.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                throw new JSONException("Unknown video type: " + typeName);
            }
        }
        if (!json.isNull(VIDEO_ID)) {
            videoId = json.getInt(VIDEO_ID);
        }
        if (!json.isNull(USERNAME)) {
            username = json.getString(USERNAME);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public VideoType getType() {
        return type;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "NotificationDTO{title='" + title + "', message='" + message + "', type=" + type
                + ", videoId=" + videoId + ", username='" + username + "'}";
    }
}
