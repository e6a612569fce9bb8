/*
 * Holds one user's profile as Gson maps it from and to JSON, with each field bound to a snake_case
 * key through @SerializedName and marked @Expose. Many profile values have a companion Integer
 * field whose key adds the access_type_ prefix, and several Integer flags hold notification
 * preferences. Plain getters and setters give access to every field. The only logic is
 * setupMessageSettings, which reads a MessageData and rewrites the four email and message flags
 * for broadcast starts and video uploads. Fields that method does not touch keep whatever the JSON
 * or a setter last gave them.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile.user_profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a boxed type or an object reference, so a key missing from the JSON leaves it
 * null rather than zero or false. Callers that unbox an Integer must check for null first.
 */
public class UserData {

    /**
     * Nested objects parsed from the user and country JSON objects; each is null when its key is
     * missing or null.
     */
    @Expose
    @SerializedName("user")
    private User user;
    @Expose
    @SerializedName("country")
    private Country country;
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: a string becomes a String, a
     * number a Double, an object a map, and JSON null stays null. Check the runtime type before
     * casting.
     */
    @Expose
    @SerializedName("time_zone")
    private Object timeZone;
    /**
     * Object like timeZone, with the same need to check the runtime type before casting.
     */
    @Expose
    @SerializedName("locale")
    private Object locale;
    @Expose
    @SerializedName("in_game_name")
    private String inGameName;
    /**
     * Tied to inGameName only by the access_type_ key prefix. This class stores and returns the
     * integer unchanged and gives no meaning to its values.
     */
    @Expose
    @SerializedName("access_type_in_game_name")
    private Integer accessTypeInGameName;

    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("access_type_first_name")
    private Integer accessTypeFirstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("access_type_last_name")
    private Integer accessTypeLastName;

    /**
     * Kept as the raw JSON string; nothing here parses it as a date or checks its format.
     */
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("access_type_dob")
    private Integer accessTypeDob;

    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;
    @Expose
    @SerializedName("access_type_phone_number")
    private Integer accessTypePhoneNumber;

    /**
     * Object-typed like timeZone, while its access type beside it is a plain Integer.
     */
    @Expose
    @SerializedName("skype_account")
    private Object skypeAccount;
    @Expose
    @SerializedName("access_type_skype_account")
    private Integer accessTypeSkypeAccount;

    /**
     * The three Twitter values are Object-typed, so each may come back as a String, a Double, a
     * map or null, depending on the JSON.
     */
    @Expose
    @SerializedName("twitter_id")
    private Object twitterId;
    @Expose
    @SerializedName("twitter_account")
    private Object twitterAccount;
    @Expose
    @SerializedName("twitter_url")
    private Object twitterUrl;
    /**
     * Not written by setupMessageSettings; only its setter or the JSON changes it. The same holds
     * for sendFacebookPostEnabled.
     */
    @Expose
    @SerializedName("send_twitter_post_enabled")
    private Integer sendTwitterPostEnabled;
    @Expose
    @SerializedName("access_type_twitter_account")
    private Integer accessTypeTwitterAccount;

    @Expose
    @SerializedName("facebook_id")
    private Object facebookId;
    @Expose
    @SerializedName("facebook_account")
    private Object facebookAccount;
    @Expose
    @SerializedName("facebook_url")
    private Object facebookUrl;
    @Expose
    @SerializedName("send_facebook_post_enabled")
    private Integer sendFacebookPostEnabled;
    @Expose
    @SerializedName("access_type_facebook_account")
    private Integer accessTypeFacebookAccount;

    @Expose
    @SerializedName("website")
    private Object website;
    @Expose
    @SerializedName("access_type_website")
    private Integer accessTypeWebsite;

    @Expose
    @SerializedName("youtube_url")
    private String youtubeUrl;
    @Expose
    @SerializedName("access_type_youtube_url")
    private Integer accessTypeYoutubeUrl;

    @Expose
    @SerializedName("instagram_url")
    private String instagramUrl;
    @Expose
    @SerializedName("access_type_instagram_url")
    private Integer accessTypeInstagramUrl;

    @Expose
    @SerializedName("e_sportspedia_url")
    private String eSportspediaUrl;
    @Expose
    @SerializedName("access_type_e_sportspedia_url")
    private Integer accessTypeESportspediaUrl;

    @Expose
    @SerializedName("biography")
    private String biography;

    @Expose
    @SerializedName("url_photo_small")
    private String urlPhotoSmall;
    @Expose
    @SerializedName("url_photo_large")
    private String urlPhotoLarge;

    /**
     * This and the next three flags are the ones setupMessageSettings rewrites: one per channel
     * (message or email) for each event (video upload or broadcast start). The helpers below store
     * only 1 or 0 into them.
     */
    @Expose
    @SerializedName("send_message_upload_video_enabled")
    private Integer sendMessageUploadVideoEnabled;
    @Expose
    @SerializedName("send_message_start_broadcast_enabled")
    private Integer sendMessageStartBroadcastEnabled;
    @Expose
    @SerializedName("send_email_start_broadcast_enabled")
    private Integer sendEmailStartBroadcastEnabled;
    @Expose
    @SerializedName("send_email_upload_video_enabled")
    private Integer sendEmailUploadVideoEnabled;
    /**
     * Left untouched by setupMessageSettings, as is sendNotificationEnabled below.
     */
    @Expose
    @SerializedName("send_email_new_feature_website_enabled")
    private Integer sendEmailNewFeatureWebsiteEnabled;
    @Expose
    @SerializedName("send_notification_enabled")
    private Integer sendNotificationEnabled;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Object getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(Object timeZone) {
        this.timeZone = timeZone;
    }

    public Object getLocale() {
        return locale;
    }

    public void setLocale(Object locale) {
        this.locale = locale;
    }

    public String getInGameName() {
        return inGameName;
    }

    public void setInGameName(String inGameName) {
        this.inGameName = inGameName;
    }

    public Integer getAccessTypeInGameName() {
        return accessTypeInGameName;
    }

    public void setAccessTypeInGameName(Integer accessTypeInGameName) {
        this.accessTypeInGameName = accessTypeInGameName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Integer getAccessTypeFirstName() {
        return accessTypeFirstName;
    }

    public void setAccessTypeFirstName(Integer accessTypeFirstName) {
        this.accessTypeFirstName = accessTypeFirstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Integer getAccessTypeLastName() {
        return accessTypeLastName;
    }

    public void setAccessTypeLastName(Integer accessTypeLastName) {
        this.accessTypeLastName = accessTypeLastName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public Integer getAccessTypeDob() {
        return accessTypeDob;
    }

    public void setAccessTypeDob(Integer accessTypeDob) {
        this.accessTypeDob = accessTypeDob;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getAccessTypePhoneNumber() {
        return accessTypePhoneNumber;
    }

    public void setAccessTypePhoneNumber(Integer accessTypePhoneNumber) {
        this.accessTypePhoneNumber = accessTypePhoneNumber;
    }

    public Object getSkypeAccount() {
        return skypeAccount;
    }

    public void setSkypeAccount(Object skypeAccount) {
        this.skypeAccount = skypeAccount;
    }

    public Integer getAccessTypeSkypeAccount() {
        return accessTypeSkypeAccount;
    }

    public void setAccessTypeSkypeAccount(Integer accessTypeSkypeAccount) {
        this.accessTypeSkypeAccount = accessTypeSkypeAccount;
    }

    public Object getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(Object twitterId) {
        this.twitterId = twitterId;
    }

    public Object getTwitterAccount() {
        return twitterAccount;
    }

    public void setTwitterAccount(Object twitterAccount) {
        this.twitterAccount = twitterAccount;
    }

    public Object getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(Object twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    /**
     * Returns the boxed value, which is null when the key was missing. A comparison such as == 1
     * unboxes it and would throw on null.
     */
    public Integer getSendTwitterPostEnabled() {
        return sendTwitterPostEnabled;
    }

    public void setSendTwitterPostEnabled(Integer sendTwitterPostEnabled) {
        this.sendTwitterPostEnabled = sendTwitterPostEnabled;
    }

    public Integer getAccessTypeTwitterAccount() {
        return accessTypeTwitterAccount;
    }

    public void setAccessTypeTwitterAccount(Integer accessTypeTwitterAccount) {
        this.accessTypeTwitterAccount = accessTypeTwitterAccount;
    }

    public Object getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(Object facebookId) {
        this.facebookId = facebookId;
    }

    public Object getFacebookAccount() {
        return facebookAccount;
    }

    public void setFacebookAccount(Object facebookAccount) {
        this.facebookAccount = facebookAccount;
    }

    public Object getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(Object facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public Integer getSendFacebookPostEnabled() {
        return sendFacebookPostEnabled;
    }

    public void setSendFacebookPostEnabled(Integer sendFacebookPostEnabled) {
        this.sendFacebookPostEnabled = sendFacebookPostEnabled;
    }

    public Integer getAccessTypeFacebookAccount() {
        return accessTypeFacebookAccount;
    }

    public void setAccessTypeFacebookAccount(Integer accessTypeFacebookAccount) {
        this.accessTypeFacebookAccount = accessTypeFacebookAccount;
    }

    public Object getWebsite() {
        return website;
    }

    public void setWebsite(Object website) {
        this.website = website;
    }

    public Integer getAccessTypeWebsite() {
        return accessTypeWebsite;
    }

    public void setAccessTypeWebsite(Integer accessTypeWebsite) {
        this.accessTypeWebsite = accessTypeWebsite;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public Integer getAccessTypeYoutubeUrl() {
        return accessTypeYoutubeUrl;
    }

    public void setAccessTypeYoutubeUrl(Integer accessTypeYoutubeUrl) {
        this.accessTypeYoutubeUrl = accessTypeYoutubeUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public Integer getAccessTypeInstagramUrl() {
        return accessTypeInstagramUrl;
    }

    public void setAccessTypeInstagramUrl(Integer accessTypeInstagramUrl) {
        this.accessTypeInstagramUrl = accessTypeInstagramUrl;
    }

    /**
     * Accessor names use a capital E, while the field and JSON key keep a lowercase e.
     */
    public String getESportspediaUrl() {
        return eSportspediaUrl;
    }

    public void setESportspediaUrl(String eSportspediaUrl) {
        this.eSportspediaUrl = eSportspediaUrl;
    }

    public Integer getAccessTypeESportspediaUrl() {
        return accessTypeESportspediaUrl;
    }

    public void setAccessTypeESportspediaUrl(Integer accessTypeESportspediaUrl) {
        this.accessTypeESportspediaUrl = accessTypeESportspediaUrl;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getUrlPhotoSmall() {
        return urlPhotoSmall;
    }

    public void setUrlPhotoSmall(String urlPhotoSmall) {
        this.urlPhotoSmall = urlPhotoSmall;
    }

    public String getUrlPhotoLarge() {
        return urlPhotoLarge;
    }

    public void setUrlPhotoLarge(String urlPhotoLarge) {
        this.urlPhotoLarge = urlPhotoLarge;
    }

    public Integer getSendMessageUploadVideoEnabled() {
        return sendMessageUploadVideoEnabled;
    }

    public void setSendMessageUploadVideoEnabled(Integer sendMessageUploadVideoEnabled) {
        this.sendMessageUploadVideoEnabled = sendMessageUploadVideoEnabled;
    }

    public Integer getSendMessageStartBroadcastEnabled() {
        return sendMessageStartBroadcastEnabled;
    }

    public void setSendMessageStartBroadcastEnabled(Integer sendMessageStartBroadcastEnabled) {
        this.sendMessageStartBroadcastEnabled = sendMessageStartBroadcastEnabled;
    }

    public Integer getSendEmailStartBroadcastEnabled() {
        return sendEmailStartBroadcastEnabled;
    }

    public void setSendEmailStartBroadcastEnabled(Integer sendEmailStartBroadcastEnabled) {
        this.sendEmailStartBroadcastEnabled = sendEmailStartBroadcastEnabled;
    }

    public Integer getSendEmailUploadVideoEnabled() {
        return sendEmailUploadVideoEnabled;
    }

    public void setSendEmailUploadVideoEnabled(Integer sendEmailUploadVideoEnabled) {
        this.sendEmailUploadVideoEnabled = sendEmailUploadVideoEnabled;
    }

    public Integer getSendEmailNewFeatureWebsiteEnabled() {
        return sendEmailNewFeatureWebsiteEnabled;
    }

    public void setSendEmailNewFeatureWebsiteEnabled(Integer sendEmailNewFeatureWebsiteEnabled) {
        this.sendEmailNewFeatureWebsiteEnabled = sendEmailNewFeatureWebsiteEnabled;
    }

    /**
     * Returns null when the JSON lacked the key, since no helper here ever writes this flag.
     */
    public Integer getSendNotificationEnabled() {
        return sendNotificationEnabled;
    }

    public void setSendNotificationEnabled(Integer sendNotificationEnabled) {
        this.sendNotificationEnabled = sendNotificationEnabled;
    }

    /**
     * Writes the same 1 or 0 into both email flags, so afterwards the email channel is fully on or
     * fully off. setupMessageSettings calls it before the per-event helpers, which may then change
     * one of the two.
     */
    private void setEmailNotificationsEnable(boolean enable) {
        // true maps to 1 and false to 0, the only two values any helper here stores.
        final int data = enable ? 1 : 0;
        setSendEmailStartBroadcastEnabled(data);
        setSendEmailUploadVideoEnabled(data);
    }

    /**
     * Push counterpart of setEmailNotificationsEnable: writes 1 or 0 into both sendMessage flags.
     */
    private void setPushNotificationsEnable(boolean enable) {
        final int data = enable ? 1 : 0;
        setSendMessageStartBroadcastEnabled(data);
        setSendMessageUploadVideoEnabled(data);
    }

    /**
     * Applies the broadcast-start choice only to enabled channels. A disabled channel is skipped,
     * so its flag keeps the 0 written earlier by the channel-wide helper.
     */
    private void setMessageStartBroadcastEnabled(MessageData messageData) {
        // Computed once and reused for both channels, so email and push always get the same value
        // for this event within one call.
        final int value = messageData.isStartBroadcastEnabled() ? 1 : 0;
        if (messageData.isEmailEnabled()) {
            setSendEmailStartBroadcastEnabled(value);
        }
        if (messageData.isPushEnabled()) {
            setSendMessageStartBroadcastEnabled(value);
        }
    }

    /**
     * Same pattern as setMessageStartBroadcastEnabled, but driven by isUploadVodEnabled and
     * writing the two video-upload flags.
     */
    private void setMessagrUploadVodEnabled(MessageData messageData) {
        final int value = messageData.isUploadVodEnabled() ? 1 : 0;
        if (messageData.isEmailEnabled()) {
            setSendEmailUploadVideoEnabled(value);
        }
        if (messageData.isPushEnabled()) {
            setSendMessageUploadVideoEnabled(value);
        }
    }

    /**
     * Order matters: the channel-wide helpers run first and the per-event helpers second, so an
     * event choice overrides the channel default, but only on an enabled channel. Example with
     * email on, push off, start broadcast off and upload on: the email helper writes 1 to both
     * email flags and the push helper writes 0 to both message flags. The start step then sets
     * email start to 0 and the upload step sets email upload to 1. The result is email start 0,
     * email upload 1, and both message flags 0. A null messageData throws NullPointerException at
     * the first call.
     */
    public void setupMessageSettings(MessageData messageData) {
        setEmailNotificationsEnable(messageData.isEmailEnabled());
        setPushNotificationsEnable(messageData.isPushEnabled());
        setMessageStartBroadcastEnabled(messageData);
        setMessagrUploadVodEnabled(messageData);
    }
}
