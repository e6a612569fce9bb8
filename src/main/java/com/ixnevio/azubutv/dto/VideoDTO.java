/*
 * Builds a video record from a server JSON object and can write it back out as JSON; it can also
 * be built from a notification or left empty for setters to fill. The JSON constructor reads each
 * key only when it is present and non-null, so absent keys leave Java defaults (0, false, null).
 * Ads configuration and channel are read from inside the nested user object, while
 * createJSONObject writes them at the top level of the object it produces. Failures while parsing
 * ads, channel, status, type or links are logged and skipped rather than thrown, so one bad
 * section does not reject the whole video.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.TimeTools;
import com.ixnevio.azubutv.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A serializable video entry for the shared list model; as a list item it always reports the VOD
 * label and zero follower and VOD view counts.
 */
public class VideoDTO implements VideoListItemModel, Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize; changing it makes those stored
     * copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    public static final String TAG = "VideoDTO";

    private static final String URL_VIDEO = "url_video";

    private static final String REFERENCE_ID = "reference_id";

    private static final String IS_DVR = "is_dvr";

    private static final String CHANNEL = "channel";

    /**
     * Public so that extractId and callers can read the id key without parsing a whole video.
     */
    public static final String ID = "id";
    private static final String USER = "user";
    private static final String TITLE = "title";
    private static final String THUMBNAIL = "thumbnail_mobile";
    private static final String LINKS = "links";
    private static final String URL = "url";
    private static final String CATEGORY = "category";
    private static final String LANGUAGE = "language";
    private static final String VIEW_COUNT = "view_count";
    private static final String CREATED_AT_TIMESTAMP = "created_at_timestamp";
    private static final String UPDATED_AT_TIMESTAMP = "updated_at_timestamp";
    private static final String DESCRIPTION = "description";
    private static final String DURATION = "duration";
    private static final String STATUS = "status";
    public static final String TYPE = "type";
    private static final String ADS_CONFIGURATION = "ads";

    /**
     * Stays 0 when the JSON has no id or the notification constructor is given none.
     */
    private int id;
    private UserDTO user;
    private String title;
    private String thumbnailPath;
    private String url;
    private CategoryDTO category;
    private LanguageDTO language;
    private int viewCount;
    private Date created;
    private Date updated;
    private String description;
    private int duration;
    /**
     * Null when the key is missing or its text matches no VideoStatus constant; isNotActive treats
     * null as active.
     */
    private VideoStatus status;
    private VideoType type;
    private ArrayList<LinkDTO> urls;
    private AdsConfigurationDTO adsConfig;
    private ChannelDTO channel;
    /**
     * Filled only through its setter: it is never read from or written to JSON and plays no part
     * in equals or toString.
     */
    private Map<String, Object> bcovProperties;
    private boolean dvr;
    private String referenceId;
    /**
     * Raw url_video value, exposed to callers through getSharingUrl.
     */
    private String urlVideo;

    /**
     * Keys that hold the wrong JSON type make getInt, getString or getBoolean throw a
     * JSONException that leaves this constructor, except inside the blocks that catch and log.
     */
    public VideoDTO(JSONObject jsonObject) throws JSONException {

        // json processing
        if (!jsonObject.isNull(ID)) {
            id = jsonObject.getInt(ID);
        }
        // Keeps the raw user object so the ads and channel lookups below can read keys nested
        // inside it; it stays null when there is no user, which skips both lookups.
        JSONObject userDTO = null;
        if (!jsonObject.isNull(USER)) {
            JSONObject userJsonObject = jsonObject.getJSONObject(USER);
            this.user = new UserDTO(userJsonObject);
            userDTO = jsonObject.getJSONObject(USER);
        }

        // ads configuration and channel are nested inside the user object
        try {
            if (userDTO != null && !userDTO.isNull(ADS_CONFIGURATION)) {
                adsConfig = new AdsConfigurationDTO(userDTO.getJSONObject(ADS_CONFIGURATION));
            }
        } catch (Exception e) {
            Log.e(TAG, "error parsing AdsConfiguration " + e);
        }

        if (!jsonObject.isNull(LANGUAGE)) {
            this.language = new LanguageDTO(jsonObject.getJSONObject(LANGUAGE));
        }

        // Same reasoning as the ads block: a bad channel leaves channel null and parsing
        // continues.
        try {
            if (userDTO != null && !userDTO.isNull(CHANNEL)) {
                channel = new ChannelDTO(userDTO.getJSONObject(CHANNEL));
            }
        } catch (Exception e) {
            Log.e(TAG, "error parsing channel " + e);
        }
        if (!jsonObject.isNull(CATEGORY)) {
            this.category = new CategoryDTO(jsonObject.getJSONObject(CATEGORY));
        }
        if (!jsonObject.isNull(TITLE)) {
            title = jsonObject.getString(TITLE);
        }
        if (!jsonObject.isNull(THUMBNAIL)) {
            thumbnailPath = jsonObject.getString(THUMBNAIL);
        }
        if (!jsonObject.isNull(URL)) {
            url = jsonObject.getString(URL);
        }
        if (!jsonObject.isNull(IS_DVR)) {
            dvr = jsonObject.getBoolean(IS_DVR);;
        }
        if (!jsonObject.isNull(DESCRIPTION)) {
            description = jsonObject.getString(DESCRIPTION);
        }
        if (!jsonObject.isNull(VIEW_COUNT)) {
            viewCount = jsonObject.getInt(VIEW_COUNT);
        }
        if (!jsonObject.isNull(STATUS)) {
            try {
                // valueOf needs the exact, case-sensitive constant name, so text such as "ACTIVE"
                // matches but "active" does not, and the status stays null.
                status = VideoStatus.valueOf(jsonObject.getString(STATUS));
            } catch (Exception e) {
                Log.e(TAG, "error parsing status " + jsonObject.getString(STATUS));
            }
        }
        if (!jsonObject.isNull(TYPE)) {
            try {
                // As with status, unknown type text leaves type null; note that createJSONObject
                // then needs a type set before it is called.
                type = VideoType.valueOf(jsonObject.getString(TYPE));
            } catch (Exception e) {
                Log.e(TAG, "error parsing type " + jsonObject.getString(TYPE));
            }
        }
        if (!jsonObject.isNull(DURATION)) {
            duration = jsonObject.getInt(DURATION);
        }
        if (!jsonObject.isNull(CREATED_AT_TIMESTAMP)) {
            // Creation time goes through the timestamp converter while update time goes through
            // the date-time converter; createJSONObject uses the matching reverse converters.
            created = TimeTools.convertIxnevioToTimeStamp(jsonObject.getString(CREATED_AT_TIMESTAMP));
        }
        if (!jsonObject.isNull(UPDATED_AT_TIMESTAMP)) {
            updated = TimeTools.convertIxnevioToDateTime(jsonObject.getString(UPDATED_AT_TIMESTAMP));
        }
        if (!jsonObject.isNull(LINKS)) {
            // The list is created before the loop, so a failure keeps the links parsed so far:
            // with three entries where the second is malformed, urls holds only the first.
            urls = new ArrayList<LinkDTO>();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray(LINKS);
                for (int i = 0; i < jsonArray.length(); i++) {
                    LinkDTO channelUrl = new LinkDTO(jsonArray.getJSONObject(i));
                    urls.add(channelUrl);
                }
            } catch (JSONException e) {
                Log.e(TAG, "error parsing url array");
            }
        }

        if (!jsonObject.isNull(REFERENCE_ID)) {
            referenceId = jsonObject.getString(REFERENCE_ID);
        }

        if (!jsonObject.isNull(URL_VIDEO)) {
            urlVideo = jsonObject.getString(URL_VIDEO);
        }
    }

    /**
     * Leaves every field at its default for callers that fill the video through setters.
     */
    public VideoDTO() {
    }

    /**
     * Keeps only type, video id and uploader username from the notification; every other field
     * stays at its default.
     */
    public VideoDTO(NotificationDTO notification) throws Exception {

        type = notification.getType();
        id = notification.getVideoId();
        user = new UserDTO();
        user.setUsername(notification.getUsername());
        // Checked after assignment so the rejection covers both a missing type and a missing
        // username; the id alone is not validated.
        if (this.type == null || user.getUsername() == null) {
            throw new Exception("Can't construct Video object from notification object: " + notification);
        }

    }

    /**
     * Returns null instead of a partial object when any put raises a JSONException.
     */
    public JSONObject createJSONObject() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put(ID, id);
            if (user != null) {
                jObject.put(USER, user.createJSONObject());
            } else {
                // With org.json, putting a null value removes the key, so a video without a user
                // has no user entry; the same applies to the null strings written below.
                jObject.put(USER, null);
            }
            jObject.put(DESCRIPTION, description);
            jObject.put(TITLE, title);
            if (adsConfig != null) {
                jObject.put(ADS_CONFIGURATION, adsConfig.createJSONObject());
            }
            jObject.put(THUMBNAIL, thumbnailPath);
            jObject.put(URL, url);
            if (status != null) {
                jObject.put(STATUS, status.toString());
            }
            // Precondition: type must be set, since a null type raises a NullPointerException that
            // the JSONException catch below does not handle.
            jObject.put(TYPE, type.toString());
            jObject.put(DURATION, duration);
            if (category != null) {
                jObject.put(CATEGORY, category.createJSONObject());
            }
            if (language != null) {
                jObject.put(LANGUAGE, language.createJSONObject());
            }
            jObject.put(VIEW_COUNT, viewCount);
            jObject.put(CREATED_AT_TIMESTAMP, TimeTools.convertIxnevioTimeStampToString(created));
            jObject.put(UPDATED_AT_TIMESTAMP, TimeTools.convertIxnevioDateTimeToString(updated));
            // A null or empty link list writes no links key at all, rather than an empty array.
            if (!Tools.isNullOrEmpty(urls)) {
                JSONArray jArray = new JSONArray();
                for (LinkDTO link : urls) {
                    jArray.put(link.createJSONObject());
                }
                jObject.put(LINKS, jArray);

            }
            // Channel is written at the top level here, whereas the JSON constructor reads it from
            // inside the user object.
            if(channel != null) {
                jObject.put(CHANNEL, channel.createJSONObject());
            }
            jObject.put(IS_DVR, dvr);
            jObject.put(REFERENCE_ID, referenceId);
            jObject.put(URL_VIDEO, urlVideo);
        } catch (JSONException e) {
            jObject = null;
            Log.e(TAG, "error marshaling to json " + e);
        }
        return jObject;
    }

    /**
     * Reads only the id from a raw video object without building a whole VideoDTO; a null argument
     * is rejected up front, and a missing or non-numeric id throws JSONException.
     */
    public static int extractId(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject must not be null!");
        }

        return jsonObject.getInt(ID);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public VideoStatus getStatus() {
        return status;
    }

    public void setStatus(VideoStatus status) {
        this.status = status;
    }

    public VideoType getType() {
        return type;
    }

    public void setType(VideoType type) {
        this.type = type;
    }

    public ArrayList<LinkDTO> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<LinkDTO> urls) {
        this.urls = urls;
    }

    public AdsConfigurationDTO getAdsConfig() {
        return adsConfig;
    }

    public void setAdsConfig(AdsConfigurationDTO adsConfig) {
        this.adsConfig = adsConfig;
    }

    public ChannelDTO getChannel() {
        return channel;
    }

    public void setChannel(ChannelDTO channel) {
        this.channel = channel;
    }

    public Map<String, Object> getBcovProperties() {
        return bcovProperties;
    }

    public void setBcovProperties(Map<String, Object> bcovProperties) {
        this.bcovProperties = bcovProperties;
    }

    public boolean isDvr() {
        return dvr;
    }

    public void setDvr(boolean dvr) {
        this.dvr = dvr;
    }

    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Videos carry no follower count, so the list model always sees zero here.
     */
    @Override
    public int getFollowersCount() {
        return 0;
    }

    /**
     * Likewise zero, since the VOD view total belongs to other list items.
     */
    @Override
    public int getVodsViewCount() {
        return 0;
    }

    /**
     * Returns the url_video value from the JSON, or null when the server sent none.
     */
    public String getSharingUrl() {
        return urlVideo;
    }

    /**
     * Compares the parsed content fields; bcovProperties, referenceId and urlVideo are not
     * compared, so two videos differing only in those count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoDTO)) return false;

        VideoDTO videoDTO = (VideoDTO) o;

        if (duration != videoDTO.duration) return false;
        if (dvr != videoDTO.dvr) return false;
        if (id != videoDTO.id) return false;
        if (viewCount != videoDTO.viewCount) return false;
        if (adsConfig != null ? !adsConfig.equals(videoDTO.adsConfig) : videoDTO.adsConfig != null)
            return false;
        if (category != null ? !category.equals(videoDTO.category) : videoDTO.category != null)
            return false;
        if (channel != null ? !channel.equals(videoDTO.channel) : videoDTO.channel != null)
            return false;
        if (created != null ? !created.equals(videoDTO.created) : videoDTO.created != null)
            return false;
        if (description != null ? !description.equals(videoDTO.description) : videoDTO.description != null)
            return false;
        if (language != null ? !language.equals(videoDTO.language) : videoDTO.language != null)
            return false;
        // Enum fields are compared by identity, which is correct for enum constants and also
        // handles null on either side.
        if (status != videoDTO.status) return false;
        if (thumbnailPath != null ? !thumbnailPath.equals(videoDTO.thumbnailPath) : videoDTO.thumbnailPath != null)
            return false;
        if (title != null ? !title.equals(videoDTO.title) : videoDTO.title != null) return false;
        if (type != videoDTO.type) return false;
        if (updated != null ? !updated.equals(videoDTO.updated) : videoDTO.updated != null)
            return false;
        if (url != null ? !url.equals(videoDTO.url) : videoDTO.url != null) return false;
        if (urls != null ? !urls.equals(videoDTO.urls) : videoDTO.urls != null) return false;
        if (user != null ? !user.equals(videoDTO.user) : videoDTO.user != null) return false;

        return true;
    }

    /**
     * Uses only the id, which keeps the contract with equals: equal videos always share an id, and
     * different videos with the same id merely collide.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "VideoDTO{" +
                "id=" + id +
                ", user=" + user +
                ", title='" + title + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", url='" + url + '\'' +
                ", category=" + category +
                ", language=" + language +
                ", viewCount=" + viewCount +
                ", created=" + created +
                ", updated=" + updated +
                ", description='" + description + '\'' +
                ", duration=" + duration +
                ", status=" + status +
                ", type=" + type +
                ", urls=" + urls +
                ", adsConfig=" + adsConfig +
                ", channel=" + channel +
                ", dvr=" + dvr +
                ", referenceId='" + referenceId + '\'' +
                ", urlVideo='" + urlVideo + '\'' +
                '}';
    }

    @Override
    public Label getLabel() {
        return Label.VOD;
    }

    /**
     * Null status counts as active: a video with no status returns false here, while any status
     * other than ACTIVE returns true.
     */
    public boolean isNotActive() {
        return status != null && status != VideoStatus.ACTIVE;
    }

    /**
     * True as soon as one link uses the audio-only protocol; the loop stops at the first match,
     * and a null or empty link list gives false.
     */
    public boolean isAudioEnable(){
        boolean isAudio = false;
        if( !Tools.isNullOrEmpty(getUrls())){
            for(LinkDTO item : getUrls()){
                if(item.getProtocol() == ProtocolType.AUDIO_ONLY){
                    isAudio = true;
                    break;
                }
            }
        }
        return isAudio;
    }

}
