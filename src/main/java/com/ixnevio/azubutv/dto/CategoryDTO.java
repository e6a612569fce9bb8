/*
 * Holds one content category parsed from a JSON object: an id, a title, two view counts and
 * several image paths. The JSON constructor fills only keys that are present and not JSON null,
 * and createJSONObject writes most fields back under the same key constants. Equality compares
 * every field, while the hash and the Identifiable identifier rest on the id alone.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDTO implements Identifiable, Serializable {

    public static final String TAG = CategoryDTO.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    // Key values for parsing JSON
    private static final String ID = "id";
    /**
     * The category name is read from and written to the "title" key, not "name".
     */
    private static final String NAME = "title";
    private static final String THUMBNAIL = "url_thumbnail";
    private static final String MOBILE_THUMBNAIL = "mobile_url_thumbnail";
    private static final String MOBILE_LOGO = "mobile_url_logo";
    private static final String MOBILE_BACKGROUND = "mobile_url_background";
    private static final String COVER = "url_cover";
    private static final String ICON = "url_icon";
    private static final String VIEW_COUNT = "view_count";
    private static final String LIVE_VIEW_COUNT = "live_view_count";

    // Attributes
    private int id;
    private String name;
    private String thumbnailPath;
    private String mobileThumbnailPath;
    private String mobileLogoPath;
    private String mobileBackgroundPath;
    private String coverPath;
    private String iconPath;
    private int viewCount;
    private int liveViewCount;

    /**
     * Leaves every field at its default: id and counts at 0, strings at null. Callers fill it
     * through the setters.
     */
    public CategoryDTO() {
    }

    /**
     * isNull is true both when a key is missing and when it holds JSON null, so such keys leave
     * the field at 0 or null instead of throwing. A key holding a value of the wrong type, such as
     * a non-numeric "id", still makes getInt throw JSONException to the caller.
     */
    public CategoryDTO(JSONObject json) throws JSONException {
        if (!json.isNull(ID))
            this.id = json.getInt(ID);
        if (!json.isNull(VIEW_COUNT))
            this.viewCount = json.getInt(VIEW_COUNT);
        if (!json.isNull(LIVE_VIEW_COUNT))
            this.liveViewCount = json.getInt(LIVE_VIEW_COUNT);
        if (!json.isNull(NAME))
            this.name = json.getString(NAME);
        if (!json.isNull(THUMBNAIL))
            this.thumbnailPath = json.getString(THUMBNAIL);
        if (!json.isNull(MOBILE_THUMBNAIL))
            this.mobileThumbnailPath = json.getString(MOBILE_THUMBNAIL);
        if (!json.isNull(MOBILE_LOGO))
            this.mobileLogoPath = json.getString(MOBILE_LOGO);
        if (!json.isNull(MOBILE_BACKGROUND))
            this.mobileBackgroundPath = json.getString(MOBILE_BACKGROUND);
        if (!json.isNull(ICON))
            this.iconPath = json.getString(ICON);
        if (!json.isNull(COVER))
            this.coverPath = json.getString(COVER);
    }

    /**
     * Writes id, name and the six image paths. viewCount and liveViewCount are not written, so
     * parsing the result back gives a category whose counts are 0. With org.json, putting a null
     * value removes the key, so unset paths are simply absent. On JSONException the partial object
     * is dropped, the error is logged and null is returned, so callers must check for null.
     */
    public JSONObject createJSONObject() {
        JSONObject jsonCat = new JSONObject();
        try {
            jsonCat.put(ID, this.id);
            jsonCat.put(NAME, this.name);
            jsonCat.put(THUMBNAIL, this.thumbnailPath);
            jsonCat.put(MOBILE_BACKGROUND, this.mobileBackgroundPath);
            jsonCat.put(MOBILE_LOGO, this.mobileLogoPath);
            jsonCat.put(MOBILE_THUMBNAIL, this.mobileThumbnailPath);
            jsonCat.put(COVER, this.coverPath);
            jsonCat.put(ICON, this.iconPath);
        } catch (JSONException e) {
            jsonCat = null;
            Log.e(TAG, "error marshaling to json " + e);
        }
        return jsonCat;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getMobileThumbnailPath() {
        return mobileThumbnailPath;
    }

    public void setMobileThumbnailPath(String mobileThumbnailPath) {
        this.mobileThumbnailPath = mobileThumbnailPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getMobileLogoPath() {
        return mobileLogoPath;
    }

    public void setMobileLogoPath(String mobileLogoPath) {
        this.mobileLogoPath = mobileLogoPath;
    }

    public String getMobileBackgroundPath() {
        return mobileBackgroundPath;
    }

    public void setMobileBackgroundPath(String mobileBackgroundPath) {
        this.mobileBackgroundPath = mobileBackgroundPath;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLiveViewCount() {
        return liveViewCount;
    }

    public void setLiveViewCount(int liveViewCount) {
        this.liveViewCount = liveViewCount;
    }

    /**
     * Compares id, both counts and all seven strings, with two nulls counting as equal. Two
     * categories with id 5 but view counts 10 and 11 are therefore not equal, yet both hash to 5.
     * This is allowed because the hash uses only the id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryDTO)) return false;

        CategoryDTO that = (CategoryDTO) o;

        return id == that.id
                && viewCount == that.viewCount
                && liveViewCount == that.liveViewCount
                && !(name != null ? !name.equals(that.name) : that.name != null)
                && !(thumbnailPath != null ? !thumbnailPath.equals(that.thumbnailPath)
                : that.thumbnailPath != null)
                && !(mobileThumbnailPath != null ? !mobileThumbnailPath.equals(that.mobileThumbnailPath)
                : that.mobileThumbnailPath != null)
                && !(mobileLogoPath != null ? !mobileLogoPath.equals(that.mobileLogoPath)
                : that.mobileLogoPath != null)
                && !(mobileBackgroundPath != null ? !mobileBackgroundPath.equals(that.mobileBackgroundPath)
                : that.mobileBackgroundPath != null)
                && !(coverPath != null ? !coverPath.equals(that.coverPath) : that.coverPath != null)
                && !(iconPath != null ? !iconPath.equals(that.iconPath) : that.iconPath != null);
    }

    /**
     * Only the id feeds the hash, so every category with the same id lands in the same bucket
     * whatever its other fields hold. equals must keep comparing the id for the two to stay
     * consistent.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Returns the int id autoboxed to an Integer, which is what Identifiable callers receive as
     * the identifier.
     */
    @Override
    public Object getIdentifier() {
        return id;
    }

}
