/*
 * Holds a user's profile: nested user, country, time zone and language objects, contact and
 * social-network strings, a date of birth, and int values for notification flags and per-field
 * access types. An instance is built empty, copied field by field from another instance, or read
 * from a JSONObject whose keys are the string constants below. createJSONObject writes a subset of
 * the fields back out under the same keys. Getters and setters expose each field without checks,
 * while equals, hashCode and toString cover every instance field. Absent JSON values leave the
 * field defaults in place: empty strings, null objects and zero ints.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.TimeTools;
import com.ixnevio.azubutv.utils.Tools;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Serializable means Java serialization also writes the nested UserDTO, CountryDTO,
 * TimeZoneDTO, LanguageDTO and Date values, so each non-null one must itself be serializable or
 * writing fails with NotSerializableException.
 */
public class UserProfileDTO implements Serializable {

    /**
     * A fixed version id stops the JVM from deriving one from the class shape, so adding a method
     * does not by itself make earlier serialized instances unreadable; incompatible field changes
     * still can.
     */
    private static final long serialVersionUID = 1L;

    /**
     * JSON key names shared by the JSON constructor and createJSONObject, so editing a key here
     * changes both reading and writing at once.
     */
    public static final String BIOGRAPHY = "biography";
    private static final String USER = "user";
    private static final String COUNTRY = "country";
    private static final String TIME_ZONE = "time_zone";
    /**
     * The language object travels under the JSON key locale, not language, so the field name and
     * the key differ.
     */
    private static final String LANGUAGE = "locale";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String SKYPE_ACCOUNT = "skype_account";
    private static final String TWITTER_ID = "twitter_id";
    private static final String TWITTER_ACCOUNT = "twitter_account";
    private static final String TWITTER_URL = "twitter_url";
    private static final String FACEBOOK_ID = "facebook_id";
    private static final String FACEBOOK_ACCOUNT = "facebook_account";
    private static final String FACEBOOK_URL = "facebook_url";
    private static final String WEBSITE = "website";
    private static final String URL_PHOTO_SMALL = "url_photo_small";
    private static final String URL_PHOTO_LARGE = "url_photo_large";
    private static final String DOB = "dob";
    /**
     * Keys for the six notification flags; each value is read with getInt and written back as a
     * JSON number.
     */
    private static final String SEND_MESSAGE_UPLOAD_VIDEO_ENABLED = "send_message_upload_video_enabled";
    private static final String SEND_MESSAGE_START_BROADCAST_ENABLED = "send_message_start_broadcast_enabled";
    private static final String SEND_EMAIL_START_BROADCAST_ENABLED = "send_email_start_broadcast_enabled";
    private static final String SEND_EMAIL_UPLOAD_VIDEO_ENABLED = "send_email_upload_video_enabled";
    private static final String SEND_EMAIL_NEW_FEATURE_WEBSITE_ENABLED = "send_email_new_feature_website_enabled";
    private static final String SEND_NOTIFICATION_ENABLED = "send_notification_enabled";
    /**
     * Keys for the eight access-type values, also read with getInt and written back as numbers.
     */
    private static final String ACCESS_TYPE_FIRST_NAME = "access_type_first_name";
    private static final String ACCESS_TYPE_LAST_NAME = "access_type_last_name";
    private static final String ACCESS_TYPE_DOB = "access_type_dob";
    private static final String ACCESS_TYPE_PHONE_NUMBER = "access_type_phone_number";
    private static final String ACCESS_TYPE_SKYPE_ACCOUNT = "access_type_skype_account";
    private static final String ACCESS_TYPE_TWITTER_ACCOUNT = "access_type_twitter_account";
    private static final String ACCESS_TYPE_FACEBOOK_ACCOUNT = "access_type_facebook_account";
    private static final String ACCESS_TYPE_WEBSITE = "access_type_website";

    /**
     * The only access values named here; an access-type field never set from JSON or a setter
     * stays 0, which matches neither.
     */
    public static final int PRIVATE_ACCESS = 1;
    public static final int PUBLIC_ACCESS = 2;
    /**
     * Log tag used when createJSONObject fails and logs the profile.
     */
    public static final String TAG = "UserProfileDTO";

    /**
     * Nested objects stay null unless a setter or the JSON supplies them; createJSONObject tests
     * each for null before calling its own createJSONObject.
     */
    protected UserDTO user;
    protected CountryDTO country;
    protected TimeZoneDTO timeZone;
    protected LanguageDTO language;
    /**
     * String fields start as empty strings, so a profile read from JSON that lacks a key still
     * holds a non-null value. The setters can still store null, which equals and hashCode handle
     * explicitly.
     */
    protected String firstName = "";
    protected String lastName = "";
    protected String phoneNumber = "";
    protected String skypeAccount = "";
    protected String twitterId = "";
    protected String twitterAccount = "";
    protected String twitterUrl = "";
    protected String facebookId = "";
    protected String facebookAccount = "";
    protected String facebookUrl = "";
    protected String website = "";
    protected String biography = "";
    protected String urlPhotoSmall = "";
    protected String urlPhotoLarge = "";
    /**
     * Null until set; the JSON constructor leaves it null when the dob key is missing or holds
     * JSON null.
     */
    protected Date dob;
    /**
     * Flag values are stored exactly as supplied; nothing in this class limits them to 0 and 1.
     */
    protected int sendMessageUploadVideoEnabled;
    protected int sendMessageStartBroadcastEnabled;
    protected int sendEmailStartBroadcastEnabled;
    protected int sendEmailUploadVideoEnabled;
    protected int sendEmailNewFeatureWebsiteEnabled;
    protected int sendNotificationEnabled;
    /**
     * Access types for individual profile fields; compare with PRIVATE_ACCESS and PUBLIC_ACCESS
     * for the named values.
     */
    protected int accessTypeFirstName;
    protected int accessTypeLastName;
    protected int accessTypeDob;
    protected int accessTypePhoneNumber;
    protected int accessTypeSkypeAccount;
    protected int accessTypeTwitterAccount;
    protected int accessTypeFacebookAccount;
    protected int accessTypeWebsite;

    /**
     * Leaves every field at its declared default, ready to be filled through the setters.
     */
    public UserProfileDTO() {
    }

    /**
     * Copy constructor
     *
     * @param obj Object to copy
     */
    public UserProfileDTO(UserProfileDTO obj) {
        // Fails at once with a message instead of a bare NullPointerException on the first field
        // read.
        if (obj == null) {
            throw new NullPointerException("Can not use UserProfile's copy constructor  with null!");
        }
        // Shallow copy: the nested DTOs and the Date are shared with obj, so a change made inside
        // one of them through either profile is seen by both. Only replacing a reference with a
        // setter separates the two profiles.
        this.user = obj.user;
        this.country = obj.country;
        this.timeZone = obj.timeZone;
        this.language = obj.language;
        // Strings are immutable, so sharing the references behaves like copying the text.
        this.firstName = obj.firstName;
        this.lastName = obj.lastName;
        this.phoneNumber = obj.phoneNumber;
        this.skypeAccount = obj.skypeAccount;
        this.twitterId = obj.twitterId;
        this.twitterAccount = obj.twitterAccount;
        this.twitterUrl = obj.twitterUrl;
        this.facebookId = obj.facebookId;
        this.facebookAccount = obj.facebookAccount;
        this.facebookUrl = obj.facebookUrl;
        this.website = obj.website;
        this.biography = obj.biography;
        this.urlPhotoSmall = obj.urlPhotoSmall;
        this.urlPhotoLarge = obj.urlPhotoLarge;
        this.dob = obj.dob;
        // Primitive flags and access types are copied by value and are independent afterwards.
        this.sendMessageUploadVideoEnabled = obj.sendMessageUploadVideoEnabled;
        this.sendMessageStartBroadcastEnabled = obj.sendMessageStartBroadcastEnabled;
        this.sendEmailStartBroadcastEnabled = obj.sendEmailStartBroadcastEnabled;
        this.sendEmailUploadVideoEnabled = obj.sendEmailUploadVideoEnabled;
        this.sendEmailNewFeatureWebsiteEnabled = obj.sendEmailNewFeatureWebsiteEnabled;
        this.sendNotificationEnabled = obj.sendNotificationEnabled;
        this.accessTypeFirstName = obj.accessTypeFirstName;
        this.accessTypeLastName = obj.accessTypeLastName;
        this.accessTypeDob = obj.accessTypeDob;
        this.accessTypePhoneNumber = obj.accessTypePhoneNumber;
        this.accessTypeSkypeAccount = obj.accessTypeSkypeAccount;
        this.accessTypeTwitterAccount = obj.accessTypeTwitterAccount;
        this.accessTypeFacebookAccount = obj.accessTypeFacebookAccount;
        this.accessTypeWebsite = obj.accessTypeWebsite;
    }

    /**
     * Reads each key only when JSONObject.isNull is false, which covers both a missing key and an
     * explicit JSON null, so either case leaves the field at its default. A nested value that is
     * not an object, or a flag that getInt cannot read as a number, throws JSONException out of
     * the constructor and no object is returned.
     */
    public UserProfileDTO(JSONObject jsonObject) throws JSONException {
        // jsonObject must not be null; this first isNull call would throw NullPointerException.
        if (!jsonObject.isNull(USER)) {
            // The nested constructors receive the inner object, and anything they throw propagates
            // out of this constructor.
            this.user = new UserDTO(jsonObject.getJSONObject(USER));
        }
        if (!jsonObject.isNull(COUNTRY)) {
            this.country = new CountryDTO(jsonObject.getJSONObject(COUNTRY));
        }
        if (!jsonObject.isNull(TIME_ZONE)) {
            this.timeZone = new TimeZoneDTO(jsonObject.getJSONObject(TIME_ZONE));
        }
        if (!jsonObject.isNull(LANGUAGE)) {
            this.language = new LanguageDTO(jsonObject.getJSONObject(LANGUAGE));
        }
        // String fields take the JSON text as given, with no trimming, length check or format
        // check.
        if (!jsonObject.isNull(FIRST_NAME)) {
            this.firstName = jsonObject.getString(FIRST_NAME);
        }
        if (!jsonObject.isNull(LAST_NAME)) {
            this.lastName = jsonObject.getString(LAST_NAME);
        }
        if (!jsonObject.isNull(PHONE_NUMBER)) {
            this.phoneNumber = jsonObject.getString(PHONE_NUMBER);
        }
        if (!jsonObject.isNull(SKYPE_ACCOUNT)) {
            this.skypeAccount = jsonObject.getString(SKYPE_ACCOUNT);
        }
        if (!jsonObject.isNull(TWITTER_ID)) {
            this.twitterId = jsonObject.getString(TWITTER_ID);
        }
        if (!jsonObject.isNull(TWITTER_ACCOUNT)) {
            this.twitterAccount = jsonObject.getString(TWITTER_ACCOUNT);
        }
        if (!jsonObject.isNull(TWITTER_URL)) {
            this.twitterUrl = jsonObject.getString(TWITTER_URL);
        }
        if (!jsonObject.isNull(FACEBOOK_ID)) {
            this.facebookId = jsonObject.getString(FACEBOOK_ID);
        }
        if (!jsonObject.isNull(FACEBOOK_ACCOUNT)) {
            this.facebookAccount = jsonObject.getString(FACEBOOK_ACCOUNT);
        }
        if (!jsonObject.isNull(FACEBOOK_URL)) {
            this.facebookUrl = jsonObject.getString(FACEBOOK_URL);
        }
        if (!jsonObject.isNull(WEBSITE)) {
            this.website = jsonObject.getString(WEBSITE);
        }
        if (!jsonObject.isNull(BIOGRAPHY)) {
            this.biography = jsonObject.getString(BIOGRAPHY);
        }
        if (!jsonObject.isNull(URL_PHOTO_SMALL)) {
            this.urlPhotoSmall = jsonObject.getString(URL_PHOTO_SMALL);
        }
        if (!jsonObject.isNull(URL_PHOTO_LARGE)) {
            this.urlPhotoLarge = jsonObject.getString(URL_PHOTO_LARGE);
        }
        // The date string is converted by TimeTools.convertIxnevioToDate, and its result is stored
        // as is.
        if (!jsonObject.isNull(DOB)) {
            this.dob = TimeTools.convertIxnevioToDate(jsonObject.getString(DOB));
        }
        // Example: {"send_notification_enabled": 1} sets sendNotificationEnabled to 1 while every
        // other flag stays 0.
        if (!jsonObject.isNull(SEND_MESSAGE_UPLOAD_VIDEO_ENABLED)) {
            this.sendMessageUploadVideoEnabled = jsonObject.getInt(SEND_MESSAGE_UPLOAD_VIDEO_ENABLED);
        }
        if (!jsonObject.isNull(SEND_MESSAGE_START_BROADCAST_ENABLED)) {
            this.sendMessageStartBroadcastEnabled = jsonObject.getInt(SEND_MESSAGE_START_BROADCAST_ENABLED);
        }
        if (!jsonObject.isNull(SEND_EMAIL_START_BROADCAST_ENABLED)) {
            this.sendEmailStartBroadcastEnabled = jsonObject.getInt(SEND_EMAIL_START_BROADCAST_ENABLED);
        }
        if (!jsonObject.isNull(SEND_EMAIL_UPLOAD_VIDEO_ENABLED)) {
            this.sendEmailUploadVideoEnabled = jsonObject.getInt(SEND_EMAIL_UPLOAD_VIDEO_ENABLED);
        }
        if (!jsonObject.isNull(SEND_EMAIL_NEW_FEATURE_WEBSITE_ENABLED)) {
            this.sendEmailNewFeatureWebsiteEnabled = jsonObject.getInt(SEND_EMAIL_NEW_FEATURE_WEBSITE_ENABLED);
        }
        if (!jsonObject.isNull(SEND_NOTIFICATION_ENABLED)) {
            this.sendNotificationEnabled = jsonObject.getInt(SEND_NOTIFICATION_ENABLED);
        }
        // Access types are read the same way; a value other than 1 or 2 is kept unchanged.
        if (!jsonObject.isNull(ACCESS_TYPE_FIRST_NAME)) {
            this.accessTypeFirstName = jsonObject.getInt(ACCESS_TYPE_FIRST_NAME);
        }
        if (!jsonObject.isNull(ACCESS_TYPE_LAST_NAME)) {
            this.accessTypeLastName = jsonObject.getInt(ACCESS_TYPE_LAST_NAME);
        }
        if (!jsonObject.isNull(ACCESS_TYPE_DOB)) {
            this.accessTypeDob = jsonObject.getInt(ACCESS_TYPE_DOB);
        }
        if (!jsonObject.isNull(ACCESS_TYPE_PHONE_NUMBER)) {
            this.accessTypePhoneNumber = jsonObject.getInt(ACCESS_TYPE_PHONE_NUMBER);
        }
        if (!jsonObject.isNull(ACCESS_TYPE_SKYPE_ACCOUNT)) {
            this.accessTypeSkypeAccount = jsonObject.getInt(ACCESS_TYPE_SKYPE_ACCOUNT);
        }
        if (!jsonObject.isNull(ACCESS_TYPE_TWITTER_ACCOUNT)) {
            this.accessTypeTwitterAccount = jsonObject.getInt(ACCESS_TYPE_TWITTER_ACCOUNT);
        }
        if (!jsonObject.isNull(ACCESS_TYPE_FACEBOOK_ACCOUNT)) {
            this.accessTypeFacebookAccount = jsonObject.getInt(ACCESS_TYPE_FACEBOOK_ACCOUNT);
        }
        if (!jsonObject.isNull(ACCESS_TYPE_WEBSITE)) {
            this.accessTypeWebsite = jsonObject.getInt(ACCESS_TYPE_WEBSITE);
        }
    }

    /**
     * Builds a new JSONObject on each call from the current field values. It writes the user,
     * country, time zone, language, first and last name, phone, Skype, website, biography, dob and
     * all int fields. The Twitter, Facebook and photo fields are not written, so passing the
     * result back to the JSON constructor leaves those at empty strings. Returns null instead of
     * throwing if any put fails, so callers must check the result.
     */
    public JSONObject createJSONObject() {
        JSONObject result = new JSONObject();
        try {
            // The user key is put only when a user is set; its value is the nested object's own
            // createJSONObject result.
            if (user != null) {
                result.put(USER, this.user.createJSONObject());
            }
            // Country, time zone and language are each serialized through their own
            // createJSONObject, and null is passed to put when the field is unset.
            if (country != null) {
                result.put(COUNTRY, this.country.createJSONObject());
            } else {
                result.put(COUNTRY, null);
            }
            if (timeZone != null) {
                result.put(TIME_ZONE, this.timeZone.createJSONObject());
            } else {
                result.put(TIME_ZONE, null);
            }
            if (language != null) {
                result.put(LANGUAGE, this.language.createJSONObject());
            } else {
                result.put(LANGUAGE, null);
            }
            // Strings are written as held; a null stored through a setter is passed to put
            // unchanged.
            result.put(FIRST_NAME, this.firstName);
            result.put(LAST_NAME, this.lastName);
            result.put(PHONE_NUMBER, this.phoneNumber);
            result.put(SKYPE_ACCOUNT, this.skypeAccount);
            result.put(WEBSITE, this.website);
            result.put(BIOGRAPHY, this.biography);
            // dob may be null here when the response had no date of birth or setDob(null) was
            // called. What is written then depends on convertIxnevioDateToString.
            result.put(DOB, TimeTools.convertIxnevioDateToString(this.dob));

            // Ints are always written, so the output carries 0 for values that were never set
            // instead of omitting the key.
            result.put(ACCESS_TYPE_FIRST_NAME, this.accessTypeFirstName);
            result.put(ACCESS_TYPE_LAST_NAME, this.accessTypeLastName);
            result.put(ACCESS_TYPE_DOB, this.accessTypeDob);
            result.put(ACCESS_TYPE_PHONE_NUMBER, this.accessTypePhoneNumber);
            result.put(ACCESS_TYPE_SKYPE_ACCOUNT, this.accessTypeSkypeAccount);
            result.put(ACCESS_TYPE_TWITTER_ACCOUNT, this.accessTypeTwitterAccount);
            result.put(ACCESS_TYPE_FACEBOOK_ACCOUNT, this.accessTypeFacebookAccount);
            result.put(ACCESS_TYPE_WEBSITE, this.accessTypeWebsite);

            result.put(SEND_MESSAGE_UPLOAD_VIDEO_ENABLED, this.sendMessageUploadVideoEnabled);
            result.put(SEND_MESSAGE_START_BROADCAST_ENABLED, this.sendMessageStartBroadcastEnabled);
            result.put(SEND_EMAIL_START_BROADCAST_ENABLED, this.sendEmailStartBroadcastEnabled);
            result.put(SEND_EMAIL_UPLOAD_VIDEO_ENABLED, this.sendEmailUploadVideoEnabled);
            result.put(SEND_EMAIL_NEW_FEATURE_WEBSITE_ENABLED, this.sendEmailNewFeatureWebsiteEnabled);
            result.put(SEND_NOTIFICATION_ENABLED, this.sendNotificationEnabled);
        } catch (JSONException e) {
            // Any JSONException discards the partly filled object, so the caller gets null rather
            // than an incomplete JSON.
            result = null;
            // The message concatenates this profile, which calls toString and so logs every field.
            Log.e(TAG, "Failed to serialize object: " + this, e);
        }
        return result;
    }

    /**
     * Returns true only when Tools.isNullOrEmpty is false for each of the id, account and URL. One
     * failing field is enough for false, and && skips the fields after it.
     */
    public boolean isConnectedWithTwitter() {
        return (!Tools.isNullOrEmpty(this.twitterId) && !Tools.isNullOrEmpty(this.twitterAccount)
                && !Tools.isNullOrEmpty(this.twitterUrl));
    }

    /**
     * Same three-field rule as the Twitter check, applied to the Facebook id, account and URL.
     */
    public boolean isConnectedWithFacebook() {
        return (!Tools.isNullOrEmpty(this.facebookId) && !Tools.isNullOrEmpty(this.facebookAccount)
                && !Tools.isNullOrEmpty(this.facebookUrl));
    }

    /**
     * Reads the name from the nested user and returns null when no user is set, so callers need
     * not check getUser first.
     */
    public String getUsername() {
        return (user != null) ? user.getUsername() : null;
    }

    /**
     * Returns the shared nested object, not a copy; changes made through it are seen by this
     * profile and by any copy made with the copy constructor.
     */
    public UserDTO getUser() {

        return user;
    }

    /**
     * No null check: null clears the user, after which getUsername returns null and
     * createJSONObject leaves out the user key.
     */
    public void setUser(UserDTO user) {
        this.user = user;
    }

    public CountryDTO getCountry() {
        return country;
    }

    /**
     * Null is accepted; createJSONObject then takes its else branch for the country.
     */
    public void setCountry(CountryDTO country) {
        this.country = country;
    }

    public TimeZoneDTO getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZoneDTO timeZone) {
        this.timeZone = timeZone;
    }

    public LanguageDTO getLanguage() {
        return language;
    }

    public void setLanguage(LanguageDTO language) {
        this.language = language;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Accepts null; equals then treats two null names as equal, and hashCode counts a null name as
     * 0.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSkypeAccount() {
        return skypeAccount;
    }

    public void setSkypeAccount(String skypeAccount) {
        this.skypeAccount = skypeAccount;
    }

    public String getTwitterId() {
        return twitterId;
    }

    /**
     * The id, account and URL all feed isConnectedWithTwitter, so changing just one of them can
     * change its result.
     */
    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getTwitterAccount() {
        return twitterAccount;
    }

    public void setTwitterAccount(String twitterAccount) {
        this.twitterAccount = twitterAccount;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getFacebookId() {
        return facebookId;
    }

    /**
     * The Facebook id, account and URL all feed isConnectedWithFacebook, so changing just one can
     * change its result.
     */
    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookAccount() {
        return facebookAccount;
    }

    public void setFacebookAccount(String facebookAccount) {
        this.facebookAccount = facebookAccount;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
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

    /**
     * The photo URLs are read from JSON but not written by createJSONObject; a value set here
     * survives only in this object, copies, Java serialization and toString.
     */
    public void setUrlPhotoSmall(String urlPhotoSmall) {
        this.urlPhotoSmall = urlPhotoSmall;
    }

    public String getUrlPhotoLarge() {
        return urlPhotoLarge;
    }

    public void setUrlPhotoLarge(String urlPhotoLarge) {
        this.urlPhotoLarge = urlPhotoLarge;
    }

    /**
     * Returns the stored Date itself; since Date is mutable, changing it alters this profile and
     * any copy sharing it.
     */
    public Date getDob() {
        return dob;
    }

    /**
     * Stores the reference without copying, so later changes to the caller's Date show up here
     * too.
     */
    public void setDob(Date dob) {
        this.dob = dob;
    }

    public int getSendMessageUploadVideoEnabled() {
        return sendMessageUploadVideoEnabled;
    }

    /**
     * No range check on any flag setter; the int set here is written out unchanged by
     * createJSONObject.
     */
    public void setSendMessageUploadVideoEnabled(int sendMessageUploadVideoEnabled) {
        this.sendMessageUploadVideoEnabled = sendMessageUploadVideoEnabled;
    }

    public int getSendMessageStartBroadcastEnabled() {
        return sendMessageStartBroadcastEnabled;
    }

    public void setSendMessageStartBroadcastEnabled(int sendMessageStartBroadcastEnabled) {
        this.sendMessageStartBroadcastEnabled = sendMessageStartBroadcastEnabled;
    }

    public int getSendEmailStartBroadcastEnabled() {
        return sendEmailStartBroadcastEnabled;
    }

    public void setSendEmailStartBroadcastEnabled(int sendEmailStartBroadcastEnabled) {
        this.sendEmailStartBroadcastEnabled = sendEmailStartBroadcastEnabled;
    }

    public int getSendEmailUploadVideoEnabled() {
        return sendEmailUploadVideoEnabled;
    }

    public void setSendEmailUploadVideoEnabled(int sendEmailUploadVideoEnabled) {
        this.sendEmailUploadVideoEnabled = sendEmailUploadVideoEnabled;
    }

    public int getSendEmailNewFeatureWebsiteEnabled() {
        return sendEmailNewFeatureWebsiteEnabled;
    }

    public void setSendEmailNewFeatureWebsiteEnabled(int sendEmailNewFeatureWebsiteEnabled) {
        this.sendEmailNewFeatureWebsiteEnabled = sendEmailNewFeatureWebsiteEnabled;
    }

    public int getSendNotificationEnabled() {
        return sendNotificationEnabled;
    }

    public void setSendNotificationEnabled(int sendNotificationEnabled) {
        this.sendNotificationEnabled = sendNotificationEnabled;
    }

    public int getAccessTypeFirstName() {
        return accessTypeFirstName;
    }

    /**
     * Any int is accepted here and by the other access-type setters, including values other than
     * PRIVATE_ACCESS and PUBLIC_ACCESS.
     */
    public void setAccessTypeFirstName(int accessTypeFirstName) {
        this.accessTypeFirstName = accessTypeFirstName;
    }

    public int getAccessTypeLastName() {
        return accessTypeLastName;
    }

    public void setAccessTypeLastName(int accessTypeLastName) {
        this.accessTypeLastName = accessTypeLastName;
    }

    public int getAccessTypeDob() {
        return accessTypeDob;
    }

    public void setAccessTypeDob(int accessTypeDob) {
        this.accessTypeDob = accessTypeDob;
    }

    public int getAccessTypePhoneNumber() {
        return accessTypePhoneNumber;
    }

    public void setAccessTypePhoneNumber(int accessTypePhoneNumber) {
        this.accessTypePhoneNumber = accessTypePhoneNumber;
    }

    public int getAccessTypeSkypeAccount() {
        return accessTypeSkypeAccount;
    }

    public void setAccessTypeSkypeAccount(int accessTypeSkypeAccount) {
        this.accessTypeSkypeAccount = accessTypeSkypeAccount;
    }

    public int getAccessTypeTwitterAccount() {
        return accessTypeTwitterAccount;
    }

    public void setAccessTypeTwitterAccount(int accessTypeTwitterAccount) {
        this.accessTypeTwitterAccount = accessTypeTwitterAccount;
    }

    public int getAccessTypeFacebookAccount() {
        return accessTypeFacebookAccount;
    }

    public void setAccessTypeFacebookAccount(int accessTypeFacebookAccount) {
        this.accessTypeFacebookAccount = accessTypeFacebookAccount;
    }

    public int getAccessTypeWebsite() {
        return accessTypeWebsite;
    }

    public void setAccessTypeWebsite(int accessTypeWebsite) {
        this.accessTypeWebsite = accessTypeWebsite;
    }

    @Override
    public String toString() {
        // Lists every field, including phone, Skype and social accounts, and uses the nested
        // objects' toString; string concatenation prints null objects as null. createJSONObject
        // sends this text to the log when serialization fails.
        return "UserProfileDTO{" +
                "user=" + user +
                ", country=" + country +
                ", timeZone=" + timeZone +
                ", language=" + language +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", skypeAccount='" + skypeAccount + '\'' +
                ", twitterId='" + twitterId + '\'' +
                ", twitterAccount='" + twitterAccount + '\'' +
                ", twitterUrl='" + twitterUrl + '\'' +
                ", facebookId='" + facebookId + '\'' +
                ", facebookAccount='" + facebookAccount + '\'' +
                ", facebookUrl='" + facebookUrl + '\'' +
                ", website='" + website + '\'' +
                ", biography='" + biography + '\'' +
                ", urlPhotoSmall='" + urlPhotoSmall + '\'' +
                ", urlPhotoLarge='" + urlPhotoLarge + '\'' +
                ", dob=" + dob +
                ", sendMessageUploadVideoEnabled=" + sendMessageUploadVideoEnabled +
                ", sendMessageStartBroadcastEnabled=" + sendMessageStartBroadcastEnabled +
                ", sendEmailStartBroadcastEnabled=" + sendEmailStartBroadcastEnabled +
                ", sendEmailUploadVideoEnabled=" + sendEmailUploadVideoEnabled +
                ", sendEmailNewFeatureWebsiteEnabled=" + sendEmailNewFeatureWebsiteEnabled +
                ", sendNotificationEnabled=" + sendNotificationEnabled +
                ", accessTypeFirstName=" + accessTypeFirstName +
                ", accessTypeLastName=" + accessTypeLastName +
                ", accessTypeDob=" + accessTypeDob +
                ", accessTypePhoneNumber=" + accessTypePhoneNumber +
                ", accessTypeSkypeAccount=" + accessTypeSkypeAccount +
                ", accessTypeTwitterAccount=" + accessTypeTwitterAccount +
                ", accessTypeFacebookAccount=" + accessTypeFacebookAccount +
                ", accessTypeWebsite=" + accessTypeWebsite +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Same reference is equal at once, skipping all field comparisons.
        if (this == o) return true;
        // Uses getClass rather than instanceof: an instance of a subclass never equals a plain
        // UserProfileDTO even with equal fields, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        UserProfileDTO that = (UserProfileDTO) o;

        // Ints are compared first because they are the cheapest test; the first difference returns
        // false.
        if (accessTypeDob != that.accessTypeDob) return false;
        if (accessTypeFacebookAccount != that.accessTypeFacebookAccount) return false;
        if (accessTypeFirstName != that.accessTypeFirstName) return false;
        if (accessTypeLastName != that.accessTypeLastName) return false;
        if (accessTypePhoneNumber != that.accessTypePhoneNumber) return false;
        if (accessTypeSkypeAccount != that.accessTypeSkypeAccount) return false;
        if (accessTypeTwitterAccount != that.accessTypeTwitterAccount) return false;
        if (accessTypeWebsite != that.accessTypeWebsite) return false;
        if (sendEmailNewFeatureWebsiteEnabled != that.sendEmailNewFeatureWebsiteEnabled)
            return false;
        if (sendEmailStartBroadcastEnabled != that.sendEmailStartBroadcastEnabled) return false;
        if (sendEmailUploadVideoEnabled != that.sendEmailUploadVideoEnabled) return false;
        if (sendMessageStartBroadcastEnabled != that.sendMessageStartBroadcastEnabled) return false;
        if (sendMessageUploadVideoEnabled != that.sendMessageUploadVideoEnabled) return false;
        if (sendNotificationEnabled != that.sendNotificationEnabled) return false;
        // Each object field uses equals when non-null and otherwise matches only another null, so
        // an empty string and null differ.
        if (biography != null ? !biography.equals(that.biography) : that.biography != null)
            return false;
        // Nested DTOs and the Date are compared with their own equals, so the result depends on
        // how those classes define equality.
        if (country != null ? !country.equals(that.country) : that.country != null) return false;
        if (dob != null ? !dob.equals(that.dob) : that.dob != null) return false;
        if (facebookAccount != null ? !facebookAccount.equals(that.facebookAccount)
                : that.facebookAccount != null) return false;
        if (facebookId != null ? !facebookId.equals(that.facebookId) : that.facebookId != null)
            return false;
        if (facebookUrl != null ? !facebookUrl.equals(that.facebookUrl) : that.facebookUrl != null)
            return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null)
            return false;
        if (language != null ? !language.equals(that.language) : that.language != null)
            return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null)
            return false;
        if (phoneNumber != null ? !phoneNumber.equals(that.phoneNumber) : that.phoneNumber != null)
            return false;
        if (skypeAccount != null ? !skypeAccount.equals(that.skypeAccount)
                : that.skypeAccount != null) return false;
        if (timeZone != null ? !timeZone.equals(that.timeZone) : that.timeZone != null)
            return false;
        if (twitterAccount != null ? !twitterAccount.equals(that.twitterAccount)
                : that.twitterAccount != null) return false;
        if (twitterId != null ? !twitterId.equals(that.twitterId) : that.twitterId != null)
            return false;
        if (twitterUrl != null ? !twitterUrl.equals(that.twitterUrl) : that.twitterUrl != null)
            return false;
        if (urlPhotoLarge != null ? !urlPhotoLarge.equals(that.urlPhotoLarge)
                : that.urlPhotoLarge != null) return false;
        if (urlPhotoSmall != null ? !urlPhotoSmall.equals(that.urlPhotoSmall)
                : that.urlPhotoSmall != null) return false;
        // Every instance field takes part, matching the set mixed into hashCode, so equal profiles
        // always hash alike.
        if (user != null ? !user.equals(that.user) : that.user != null) return false;
        if (website != null ? !website.equals(that.website) : that.website != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals in declaration order: each step multiplies the running
        // value by 31 and adds the field's hash, with null counting as 0 and int overflow simply
        // wrapping.
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (timeZone != null ? timeZone.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        result = 31 * result + (skypeAccount != null ? skypeAccount.hashCode() : 0);
        result = 31 * result + (twitterId != null ? twitterId.hashCode() : 0);
        result = 31 * result + (twitterAccount != null ? twitterAccount.hashCode() : 0);
        result = 31 * result + (twitterUrl != null ? twitterUrl.hashCode() : 0);
        result = 31 * result + (facebookId != null ? facebookId.hashCode() : 0);
        result = 31 * result + (facebookAccount != null ? facebookAccount.hashCode() : 0);
        result = 31 * result + (facebookUrl != null ? facebookUrl.hashCode() : 0);
        result = 31 * result + (website != null ? website.hashCode() : 0);
        result = 31 * result + (biography != null ? biography.hashCode() : 0);
        result = 31 * result + (urlPhotoSmall != null ? urlPhotoSmall.hashCode() : 0);
        result = 31 * result + (urlPhotoLarge != null ? urlPhotoLarge.hashCode() : 0);
        result = 31 * result + (dob != null ? dob.hashCode() : 0);
        // Ints are added directly as their own hash.
        result = 31 * result + sendMessageUploadVideoEnabled;
        result = 31 * result + sendMessageStartBroadcastEnabled;
        result = 31 * result + sendEmailStartBroadcastEnabled;
        result = 31 * result + sendEmailUploadVideoEnabled;
        result = 31 * result + sendEmailNewFeatureWebsiteEnabled;
        result = 31 * result + sendNotificationEnabled;
        result = 31 * result + accessTypeFirstName;
        result = 31 * result + accessTypeLastName;
        result = 31 * result + accessTypeDob;
        result = 31 * result + accessTypePhoneNumber;
        result = 31 * result + accessTypeSkypeAccount;
        result = 31 * result + accessTypeTwitterAccount;
        // Worked example: if every earlier step left 0, accessTypeFacebookAccount is 1 and
        // accessTypeWebsite is 2, these last two steps give 31*0+1=1 and then 31*1+2=33.
        result = 31 * result + accessTypeFacebookAccount;
        result = 31 * result + accessTypeWebsite;
        return result;
    }
}
