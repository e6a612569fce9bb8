package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locale of a language entry. Its code is a language code such as "en", compared against
 * Locale.getLanguage().
 */
public class LocaleDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = LocaleDTO.class.getSimpleName();

    private static final String ID = "id";
    private static final String CODE = "code";

    private int id;
    private String code;

    public LocaleDTO() {
    }

    /**
     * A key that is absent or null leaves its field unset: id 0, code null.
     */
    public LocaleDTO(JSONObject json) throws JSONException {
        if (!json.isNull(ID)) {
            this.id = json.getInt(ID);
        }
        if (!json.isNull(CODE)) {
            this.code = json.getString(CODE);
        }
    }

    /**
     * The id is always written; a null code drops its key.
     */
    public JSONObject createJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(ID, this.id);
            json.put(CODE, this.code);
        } catch (JSONException e) {
            json = null;
            Log.e(TAG, "Failed to serialize object: " + this, e);
        }
        return json;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LocaleDTO{id=" + id + ", code='" + code + "'}";
    }
}
