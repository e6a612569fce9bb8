/*
 * Builds a JSON object that pairs a social service type with a service token, under the keys
 * service_type and service_token.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialRequestDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = SocialRequestDTO.class.getSimpleName();

    public static final String SERVICE_TYPE_FACEBOOK = "fb";
    private static final String SERVICE_TYPE = "service_type";
    private static final String SERVICE_TOKEN = "service_token";

    /**
     * This default holds only for the no-argument constructor. The two-argument one overwrites it,
     * even with null.
     */
    private String serviceType = SERVICE_TYPE_FACEBOOK;
    private String serviceToken;

    public SocialRequestDTO() {
    }

    public SocialRequestDTO(String serviceType, String serviceToken) {
        this.serviceType = serviceType;
        this.serviceToken = serviceToken;
    }

    public JSONObject createJSONObject() {
        JSONObject ret = new JSONObject();
        try {
            // A null type or token drops that key from the output instead of writing a JSON null.
            ret.put(SERVICE_TYPE, this.serviceType);
            ret.put(SERVICE_TOKEN, this.serviceToken);
        } catch (JSONException e) {
            ret = null;
            // The object is logged with Object's default toString, since this class does not
            // override it, so no token appears in the message.
            Log.e(TAG, "Failed to serialize object: " + this, e);
        }
        return ret;
    }

    public String getServiceToken() {
        return this.serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
