/*
 * Pairs a GCM token with the access token it was sent under. The manager saves one to preferences
 * after a successful upload and compares a fresh pair against it with equals, so an unchanged
 * registration is not resent.
 */
package com.ixnevio.azubutv.global.gcm;

public class GcmApiRegistrationInfo {
    public String gcmToken;
    public String access_token;

    public GcmApiRegistrationInfo() {
    }

    public GcmApiRegistrationInfo(String gcmToken, String access_token) {
        this.gcmToken = gcmToken;
        this.access_token = access_token;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final GcmApiRegistrationInfo that = (GcmApiRegistrationInfo) o;

        if (gcmToken != null ? !gcmToken.equals(that.gcmToken) : that.gcmToken != null) return false;
        // Both fields must match, and a null field matches only another null.
        return !(access_token != null ? !access_token.equals(that.access_token) : that.access_token != null);
    }

    @Override
    public int hashCode() {
        int result = gcmToken != null ? gcmToken.hashCode() : 0;
        result = 31 * result + (access_token != null ? access_token.hashCode() : 0);
        return result;
    }
}
