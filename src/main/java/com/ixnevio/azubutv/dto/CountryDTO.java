/*
 * Represents a country with an id and a name, parsed from and written back to JSON under "id" and
 * "name". It follows the null-object pattern: a shared instance with id -1 stands for no country.
 * isNull recognizes any country whose id is -1, because equality looks only at the id.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryDTO implements NullObject, Serializable {

    private static final String TAG = CountryDTO.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    // key values from parsing json
    private static final String ID = "id";
    private static final String NAME = "name";

    // attributes
    private int id;
    private String name;

    /**
     * Built once in the static block below. It is mutable, so changing its id through setId would
     * change what isNull matches for every country.
     */
    private static CountryDTO nullInstance;

    static {
        // Create an instance of null object for Country entity
        nullInstance = new CountryDTO();
        nullInstance.setId(-1);
        nullInstance.setName("");
    }

    public CountryDTO() {
    }

    public CountryDTO(JSONObject json) throws JSONException {
        if (!json.isNull(ID))
            this.id = json.getInt(ID);
        if (!json.isNull(NAME))
            this.name = json.getString(NAME);
    }

    public JSONObject createJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(ID, this.id);
            json.put(NAME, this.name);
        } catch (JSONException e) {
            json = null;
            // On failure the partial object is discarded and null is returned, so callers must
            // check the result.
            Log.e(TAG, "Failed to serialize object: " + this, e);
        }
        return json;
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

    /**
     * Returns the name as is, so concatenating a country parsed without a name yields "null".
     */
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CountryDTO) {
            return ((CountryDTO) obj).id == id;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return id;
    }

    public static CountryDTO getNullInstance() {
        return nullInstance;
    }

    /**
     * Returns a fresh country with id -1 and a caller-chosen label. It counts as null in isNull
     * but shows its own display text.
     */
    public static CountryDTO createNullObject(String displayValue) {
        CountryDTO nullValue = new CountryDTO();
        nullValue.setId(-1);
        nullValue.setName(displayValue);
        return nullValue;
    }

    @Override
    public boolean isNull() {
        return this.equals(nullInstance);
    }
}
