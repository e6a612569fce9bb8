/*
 * Keeps an access token with its refresh token, lifetime, type, scope and anonymous flag, built
 * from and written back to JSON. The constructor turns the relative expires_in into an absolute
 * expires_time when none is stored, and createJSONObject always writes expires_time, so a saved
 * token keeps its original expiry across reloads. isExpired compares that time with the wall
 * clock, while isTimeToRefresh works from a lifetime raised to at least one hour.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TAG = AccessTokenDTO.class.getSimpleName();

    /**
     * JSON keys shared by the constructor and createJSONObject; renaming one breaks reading tokens
     * that were already stored.
     */
    private static final String ACCESS_TOKEN = "access_token";

    private static final String REFRESH_TOKEN = "refresh_token";

    private static final String EXPIRES_IN = "expires_in";

    private static final String EXPIRES_TIME = "expires_time";

    private static final String TOKEN_TYPE = "token_type";

    private static final String SCOPE = "scope";

    private static final String ANONYMOUS = "anonymous";

    private String accessToken;

    private String refreshToken;

    private int expiresIn;

    /**
     * Absolute expiry in epoch milliseconds, on the same scale as System.currentTimeMillis.
     */
    private long expiresTime;

    private String tokenType;

    private String scope;

    private boolean anonymous;

    public AccessTokenDTO() {
    }

    /**
     * Keys that are missing or JSON null leave fields at their defaults; for example with
     * expires_in 600 and no expires_time, expiresTime becomes now plus 3,600,000 ms because of the
     * one-hour floor.
     */
    public AccessTokenDTO(JSONObject json) throws JSONException {
        if (!json.isNull(ACCESS_TOKEN)) {
            accessToken = json.getString(ACCESS_TOKEN);
        }
        if (!json.isNull(REFRESH_TOKEN)) {
            refreshToken = json.getString(REFRESH_TOKEN);
        }
        if (!json.isNull(EXPIRES_IN)) {
            expiresIn = json.getInt(EXPIRES_IN);
        }
        if (!json.isNull(TOKEN_TYPE)) {
            tokenType = json.getString(TOKEN_TYPE);
        }
        if (!json.isNull(SCOPE)) {
            scope = json.getString(SCOPE);
        }

        if (!json.isNull(ANONYMOUS)) {
            anonymous = json.getBoolean(ANONYMOUS);
        }
        if (!json.isNull(EXPIRES_TIME)) {
            expiresTime = json.getLong(EXPIRES_TIME);
        } else {
            expiresTime = System.currentTimeMillis() + getExpiresInMs();
        }
    }

    public JSONObject createJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        if (accessToken != null) {
            result.put(ACCESS_TOKEN, accessToken);
        }
        if (refreshToken != null) {
            result.put(REFRESH_TOKEN, refreshToken);
        }
        result.put(EXPIRES_IN, expiresIn);
        if (tokenType != null) {
            result.put(TOKEN_TYPE, tokenType);
        }
        if (scope != null) {
            result.put(SCOPE, scope);
        }
        result.put(ANONYMOUS, anonymous);
        result.put(EXPIRES_TIME, expiresTime);
        return result;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isExpired() {
        return expiresTime < System.currentTimeMillis();
    }

    /**
     * The obtain time is rebuilt as expiresTime minus the floored lifetime, and the share of
     * lifetime already used decides. With expires_in 3600, an anonymous token is due after about
     * 2398 s (0.666 of 3600) and a logged-in one after 360 s.
     */
    public boolean isTimeToRefresh() {
        long expiresInMillis = getExpiresInMs();
        long obtainTimestamp = expiresTime - expiresInMillis;
        long curTimestamp = System.currentTimeMillis();
        if (curTimestamp < obtainTimestamp) {
            Log.e(TAG,
                    "Current timestamp is less than when access_token was obtained. It's time to refresh definitely.");
            return true;
        } else {
            long passedTime = curTimestamp - obtainTimestamp;
            double part = (double) passedTime / expiresInMillis;
            if (anonymous) {
                // access_token for anonymous user is refreshed once two thirds
                // of its lifetime have passed.
                return part > 0.666;
            } else {
                // access_token obtained when user really logged in with
                // login/password
                return part > 0.1;
            }
        }
    }

    /**
     * expiresIn * 1000l multiplies as long so large values do not overflow int; anything under
     * 3,600,000 ms (one hour), including 0, is raised to one hour.
     */
    private long getExpiresInMs() {
        long expiresInMillis = expiresIn * 1000l;
        if (expiresInMillis < 1000 * 60 * 60) {
            expiresInMillis = 1000 * 60 * 60;
        }
        return expiresInMillis;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isNull() {
        return accessToken == null || accessToken.isEmpty();
    }
}
