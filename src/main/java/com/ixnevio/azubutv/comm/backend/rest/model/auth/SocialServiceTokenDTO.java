/*
 * Carries a single token string. It has no @SerializedName, so the JSON key is the field name
 * "social_service_token". An instance can be built empty and filled through the setter, or built
 * directly with the token.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.auth;

public class SocialServiceTokenDTO {

    public SocialServiceTokenDTO() { }

    public SocialServiceTokenDTO(String socialServiceTokenString) {
        social_service_token = socialServiceTokenString;
    }

    private String social_service_token;

    public String getSocialServiceToken() { return social_service_token; }
    public void setSocialServiceToken(String socialServiceToken){ social_service_token = socialServiceToken; }

}
