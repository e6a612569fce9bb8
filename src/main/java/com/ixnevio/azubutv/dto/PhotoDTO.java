/*
 * Wraps a single photo string for sending as JSON under the key photo, and compares instances by
 * that string.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDTO {
    private static final String TAG = PhotoDTO.class.getSimpleName();
    private static final String PHOTO_DATA = "photo";

    protected String photoData;

    public PhotoDTO() {
    }

    public PhotoDTO(String photoData) {
        this.photoData = photoData;
    }

    public JSONObject createJSONObject() {
        JSONObject ret = new JSONObject();

        try {

            // A null photo yields an empty JSON object rather than one with a null entry.
            if (this.photoData != null) {
                ret.put(PHOTO_DATA, this.photoData);
            }
        } catch (JSONException e) {
            ret = null;
            Log.e(TAG, "Failed to serialize object: " + this, e);
        }

        return ret;
    }

    public String getPhotoData() {
        return this.photoData;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain PhotoDTO
        // even with the same photo data.
        if (o == null || getClass() != o.getClass()) return false;

        PhotoDTO photoDTO = (PhotoDTO) o;

        if (photoData != null ? !photoData.equals(photoDTO.photoData) : photoDTO.photoData != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null photo data hashes to 0, matching equals, which treats two null values as equal.
        return photoData != null ? photoData.hashCode() : 0;
    }
}
