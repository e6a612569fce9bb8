/*
 * Carries a social service token and, optionally, its secret, for sending as JSON under the keys
 * social_service_token and social_service_token_secret. It only writes JSON; no constructor reads
 * it.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialCredentialsDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = SocialCredentialsDTO.class.getSimpleName();

    private static final String SERVICE_TOKEN = "social_service_token";
    private static final String SERVICE_TOKEN_SECRET = "social_service_token_secret";

    private String serviceToken;
    private String serviceTokenSecret;

    public SocialCredentialsDTO() {
    }

    /**
     * Either argument may be null; a null one is simply absent from the JSON output.
     */
    public SocialCredentialsDTO(String serviceToken, String serviceTokenSecret) {
        this.serviceToken = serviceToken;
        this.serviceTokenSecret = serviceTokenSecret;
    }

    /**
     * Leaves the secret null, so createJSONObject emits only the token key.
     */
    public SocialCredentialsDTO(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public JSONObject createJSONObject() {
        JSONObject ret = new JSONObject();
        try {
            // A null token or secret removes that key rather than writing a JSON null.
            ret.put(SERVICE_TOKEN, this.serviceToken);
            ret.put(SERVICE_TOKEN_SECRET, this.serviceTokenSecret);
        } catch (JSONException e) {
            ret = null;
            // toString() would expose the token and its secret
            Log.e(TAG, "Failed to serialize object", e);
        }
        return ret;
    }

    public String getServiceToken() {
        return this.serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getServiceTokenSecret() {
        return this.serviceTokenSecret;
    }

    public void setServiceTokenSecret(String serviceTokenSecret) {
        this.serviceTokenSecret = serviceTokenSecret;
    }

    @Override
    public String toString() {
        // Shows both fields verbatim, as SocialCredentialsDTO{serviceToken='a',
        // serviceTokenSecret='b'}, with a null field printed as null.
        return "SocialCredentialsDTO{" +
                "serviceToken='" + this.serviceToken + '\'' +
                ", serviceTokenSecret='" + this.serviceTokenSecret + '\'' +
                '}';
    }
}
