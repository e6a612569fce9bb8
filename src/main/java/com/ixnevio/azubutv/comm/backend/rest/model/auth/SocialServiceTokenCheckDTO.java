/*
 * Maps the JSON keys "email" and "facebook_id" to Boolean flags, and each getter returns null when
 * its key is missing.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.auth;

public class SocialServiceTokenCheckDTO {
    private Boolean email;
    private Boolean facebook_id;

    public Boolean isEmailPresentInDb() { return email; }

    public Boolean isFacebookIdPresentInDb() { return facebook_id; }
}
