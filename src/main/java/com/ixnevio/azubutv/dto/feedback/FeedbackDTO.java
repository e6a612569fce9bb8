/*
 * Carries feedback fields set through plain setters and turns them into a JSON object for sending.
 * Only non-null fields are written, under the snake_case keys declared as constants, so a DTO with
 * nothing set serializes to {}.
 */
package com.ixnevio.azubutv.dto.feedback;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DTO holding user feedback data.
 */
public class FeedbackDTO implements Serializable {
    private static final String TAG = FeedbackDTO.class.getSimpleName();
    /**
     * These are the JSON keys used by createJSONObject; they are package-private so other classes
     * in the feedback package can share them.
     */
    static final String DEVICE_TYPE = "device_type";
    static final String SYSTEM_VERSION = "system_version";
    static final String DEVICE_IDENTIFIER = "device_identifier";
    static final String RATE = "rate";
    static final String MESSAGE = "message";
    static final String FEEDBACK = "feedback";

    /**
     * Boxed types let null mean "not set", which createJSONObject uses to leave a key out
     * entirely.
     */
    private Integer deviceType;
    private String systemVersion;
    private String deviceId;
    private Integer rate;
    private String message;

    /**
     * Serializes object to JSON.
     *
     * @return JSON object representation.
     */
    public JSONObject createJSONObject() {
        JSONObject res = null;
        // Any JSONException discards the partly built object, logs it and returns null, so callers
        // must handle a null result as well as a complete one.
        try {
            res = new JSONObject();
            if (this.deviceType != null) {
                res.put(DEVICE_TYPE, this.deviceType);
            }
            if (this.systemVersion != null) {
                res.put(SYSTEM_VERSION, this.systemVersion);
            }
            if (this.deviceId != null) {
                res.put(DEVICE_IDENTIFIER, this.deviceId);
            }
            if (this.rate != null) {
                res.put(RATE, this.rate);
            }
            if (this.message != null) {
                res.put(MESSAGE, this.message);
            }
        } catch (JSONException e) {
            res = null;
            Log.e(TAG, "Failed to serialize object: " + this, e);
        }
        return res;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
