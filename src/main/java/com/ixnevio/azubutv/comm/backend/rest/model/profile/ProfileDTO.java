/*
 * Maps a broadcaster profile JSON object onto nine string fields by Gson reflection. There are no
 * setters or constructors, so values arrive only through deserialization, and each getter returns
 * the stored field unchanged, null included.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a broadcaster's public profile: real name, photos, biography and social links.
 * Every value may be null.
 */
public class ProfileDTO {

    /**
     * On reading, Gson accepts either the snake_case key or its camelCase alternate; if a reply
     * holds both, the one read last wins. On writing, only the snake_case name is used.
     */
    @SerializedName(value = "first_name", alternate = {"firstName"})
    @Expose
    private String firstName;

    @SerializedName(value = "last_name", alternate = {"lastName"})
    @Expose
    private String lastName;

    /**
     * Both photo fields hold URL strings as sent; nothing here loads or checks them.
     */
    @SerializedName(value = "url_photo_large", alternate = {"urlPhotoLarge"})
    @Expose
    private String urlPhotoLarge;

    @SerializedName(value = "url_photo_small", alternate = {"urlPhotoSmall"})
    @Expose
    private String urlPhotoSmall;

    /**
     * Biography is the only field with a single key and no camelCase alternate.
     */
    @SerializedName("biography")
    @Expose
    private String biography;

    @SerializedName(value = "facebook_url", alternate = {"facebookUrl"})
    @Expose
    private String facebookUrl;

    @SerializedName(value = "twitter_url", alternate = {"twitterUrl"})
    @Expose
    private String twitterUrl;

    @SerializedName(value = "youtube_url", alternate = {"youtubeUrl"})
    @Expose
    private String youtubeUrl;

    @SerializedName(value = "instagram_url", alternate = {"instagramUrl"})
    @Expose
    private String instagramUrl;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUrlPhotoLarge() {
        return urlPhotoLarge;
    }

    public String getUrlPhotoSmall() {
        return urlPhotoSmall;
    }

    public String getBiography() {
        return biography;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }
}
