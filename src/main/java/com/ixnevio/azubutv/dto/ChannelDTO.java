/*
 * Models one broadcast channel: its owning user, player setup, language, category, title,
 * thumbnail, live state, counts, sharing URL, and creation and update times. The SerializedName
 * annotations tell Gson which snake_case key each annotated field maps to. The JSONObject
 * constructor reads the same keys by hand and builds the nested user, player, language and
 * category objects from nested JSON objects. createJSONObject writes the fields back under those
 * keys, with dates converted through TimeTools in both directions. As a VideoListItemModel it
 * reports a duration of -1 and a LIVE or OFFLINE label, and its identity rests only on the user
 * and the title.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.TimeTools;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDTO implements VideoListItemModel, Serializable {

    public static final String TAG = ChannelDTO.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    // Keys for JSON deserialization
    private static final String LANGUAGE = "language";
    private static final String USER = "user";
    private static final String PLAYER = "player";
    private static final String TITLE = "title";
    private static final String THUMBNAIL = "url_thumbnail_mobile";
    private static final String IS_LIVE = "is_live";
    private static final String FOLLOWERS_COUNT = "followers_count";
    private static final String VIEW_COUNT = "view_count";
    private static final String CATEGORY = "category";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";
    private static final String VODS_VIEW_COUNT = "vods_view_count";
    private static final String URL_CHANNEL = "url_channel";

    /**
     * the user account that owns this channel
     */
    private UserDTO user;

    /**
     * the configuration of the channel player
     */
    private PlayerDTO player;

    /**
     * the language to which this channel is correlated
     */
    private LanguageDTO language;

    /**
     * the current category of content for this channel
     */
    private CategoryDTO category;

    /**
     * the title of the current channel broadcast
     */
    private String title;

    /**
     * the url path to the thumbnail image for this channel
     */
    @SerializedName(THUMBNAIL)
    private String thumbnailPath;

    /**
     * a state representing if the channel is currently broadcasting
     */
    @SerializedName(IS_LIVE)
    private boolean live;

    /**
     * count of all user following this channel,
     */
    @SerializedName(FOLLOWERS_COUNT)
    private int followersCount;

    /**
     * count of current live views
     */
    @SerializedName(VIEW_COUNT)
    private int viewCount;

    /**
     * count of VOD (Video On Demand videos) views existing for this channel
     */
    @SerializedName(VODS_VIEW_COUNT)
    private int vodsViewCount;

    /**
     * Url to the channel
     */
    @SerializedName(URL_CHANNEL)
    private String urlChannel;


    /**
     * On the manual path these dates are not read as plain values: the constructor parses the
     * strings with TimeTools.convertIxnevioToDateTime, and createJSONObject formats them back with
     * convertIxnevioDateTimeToString.
     */
    @SerializedName(CREATED_AT)
    private Date created;

    @SerializedName(UPDATED_AT)
    private Date updated;

    /**
     * Leaves every reference null, the live flag false and every count 0. setFollow can later
     * create the user on demand.
     */
    public ChannelDTO() {
    }

    /**
     * Nested keys must hold JSON objects, since getJSONObject throws JSONException for any other
     * type. Each nested DTO then applies its own parsing. Missing or null keys leave their field
     * at null, false or 0, and each key fills only its own field, so the order of the reads does
     * not matter.
     */
    public ChannelDTO(JSONObject json) throws JSONException {
        if (!json.isNull(USER))
            this.user = new UserDTO(json.getJSONObject(USER));
        if (!json.isNull(PLAYER))
            this.player = new PlayerDTO(json.getJSONObject(PLAYER));
        if (!json.isNull(LANGUAGE))
            this.language = new LanguageDTO(json.getJSONObject(LANGUAGE));
        if (!json.isNull(CATEGORY))
            this.category = new CategoryDTO(json.getJSONObject(CATEGORY));
        if (!json.isNull(TITLE))
            this.title = json.getString(TITLE);
        if (!json.isNull(THUMBNAIL))
            this.thumbnailPath = json.getString(THUMBNAIL);
        if (!json.isNull(IS_LIVE))
            this.live = json.getBoolean(IS_LIVE);
        if (!json.isNull(FOLLOWERS_COUNT))
            this.followersCount = json.getInt(FOLLOWERS_COUNT);
        if (!json.isNull(VIEW_COUNT))
            this.viewCount = json.getInt(VIEW_COUNT);
        if (!json.isNull(VODS_VIEW_COUNT))
            this.vodsViewCount = json.getInt(VODS_VIEW_COUNT);
        if (!json.isNull(URL_CHANNEL))
            this.urlChannel = json.getString(URL_CHANNEL);
        if (!json.isNull(CREATED_AT))
            this.created = TimeTools.convertIxnevioToDateTime(json.getString(CREATED_AT));
        if (!json.isNull(UPDATED_AT))
            this.updated = TimeTools.convertIxnevioToDateTime(json.getString(UPDATED_AT));
    }

    /**
     * User, player, category and language are written only when set, each as the nested object
     * from its own createJSONObject. Title, thumbnail, live flag, dates, counts and URL are put
     * unconditionally. Under org.json a null value removes its key, so a null title, or a nested
     * createJSONObject that returned null, leaves that key out. On JSONException the error is
     * logged and null is returned instead of a partial object.
     */
    public JSONObject createJSONObject() {
        JSONObject json = new JSONObject();
        try {
            if (this.user != null)
                json.put(USER, this.user.createJSONObject());
            if (this.player != null)
                json.put(PLAYER, this.player.createJSONObject());
            json.put(TITLE, this.title);
            json.put(THUMBNAIL, this.thumbnailPath);
            json.put(IS_LIVE, this.live);
            if (category != null)
                json.put(CATEGORY, this.category.createJSONObject());
            if (this.language != null)
                json.put(LANGUAGE, this.language.createJSONObject());
            json.put(CREATED_AT, TimeTools.convertIxnevioDateTimeToString(this.created));
            json.put(UPDATED_AT, TimeTools.convertIxnevioDateTimeToString(this.updated));
            json.put(FOLLOWERS_COUNT, this.followersCount);
            json.put(VIEW_COUNT, this.viewCount);
            json.put(VODS_VIEW_COUNT, this.vodsViewCount);
            json.put(URL_CHANNEL, this.urlChannel);
        } catch (JSONException e) {
            json = null;
            Log.e(TAG, "error serializing to json " + e);
        }
        return json;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public CategoryDTO getCategory() {
        return category;
    }

    public void setCategory(CategoryDTO category) {
        this.category = category;
    }

    public LanguageDTO getLanguage() {
        return language;
    }

    public void setLanguage(LanguageDTO language) {
        this.language = language;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public PlayerDTO getPlayer() {
        return player;
    }

    public void setPlayer(PlayerDTO player) {
        this.player = player;
    }

    /**
     * A channel without a user is reported as not followed rather than throwing.
     */
    public boolean isFollow() {
        return user == null ? false : user.isFollow();
    }

    /**
     * Creates an empty UserDTO when none is set so the flag has an owner. This turns user from
     * null into an object, which changes how equals compares this channel with one that still has
     * no user, so avoid calling it while the channel sits in a hash-based collection.
     */
    public void setFollow(boolean follow) {
        if (user == null) {
            user = new UserDTO();
        }
        user.setFollow(follow);
    }

    public int getVodsViewCount() {
        return vodsViewCount;
    }

    /**
     * The sharing link is the url_channel value as received, and it is null when that key was
     * absent.
     */
    public String getSharingUrl() {
        return urlChannel;
    }

    // VideoListItemModel
    @Override
    public int getDuration() {
        // A channel is not a finite recording, so it reports -1 instead of a length.
        return -1;
    }

    @Override
    public Label getLabel() {
        // The label follows the live flag alone: true gives LIVE, false gives OFFLINE.
        if (isLive()) {
            return Label.LIVE;
        } else {
            return Label.OFFLINE;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelDTO)) return false;

        ChannelDTO that = (ChannelDTO) o;
        // Two channels are equal when both user and title match, with null matching null. Counts,
        // category, dates and live state are ignored, so a refreshed copy of the same channel with
        // new view counts still compares equal.
        return !(user != null ? !user.equals(that.user) : that.user != null)
                && !(title != null ? !title.equals(that.title) : that.title != null);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the multiply-by-31 scheme. For a null user
        // and the title "Live", the result is 31 * 0 + "Live".hashCode().
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }
}
