/*
 * Holds a time zone record, made of an id, an adjustment string and a location, parsed from and
 * written to JSON. Identity is the id alone: equals and hashCode use it. isNull is true for every
 * instance with id -1, such as the shared nullInstance or one from createNullObject. toString
 * joins adjustment and location for display.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneDTO implements NullObject, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = TimeZoneDTO.class.getSimpleName();

    private static final String ID = "id";
    private static final String ADJUSTMENT = "adjustment";
    private static final String LOCATION = "location";

    private int id;
    private String adjustment;
    private String location;
    /**
     * Shared placeholder with id -1 and an empty location. The static block sets these during
     * class initialization, before getNullInstance can return it.
     */
    private static TimeZoneDTO nullInstance = new TimeZoneDTO();

    static {
        TimeZoneDTO.nullInstance.setId(-1);
        TimeZoneDTO.nullInstance.setLocation("");
    }

    public TimeZoneDTO() {
    }

    /**
     * Missing or JSON-null keys are skipped, leaving id 0 and the strings null. Wrong-typed values
     * throw JSONException.
     */
    public TimeZoneDTO(JSONObject json) throws JSONException {

        if (!json.isNull(ID)) {
            setId(json.getInt(ID));
        }

        if (!json.isNull(ADJUSTMENT)) {
            setAdjustment(json.getString(ADJUSTMENT));
        }

        if (!json.isNull(LOCATION)) {
            setLocation(json.getString(LOCATION));
        }

    }

    public JSONObject createJSONObject() {
        JSONObject ret = new JSONObject();
        try {
            ret.put(ID, this.id);
            ret.put(ADJUSTMENT, this.adjustment);
            ret.put(LOCATION, this.location);
        } catch (JSONException e) {
            ret = null;
            Log.e(TAG, "Failed to serialize object: " + this, e);
        }
        return ret;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(String adjustment) {
        this.adjustment = adjustment;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // With adjustment "+02:00" and location "Europe/Madrid" the result is "+02:00
        // Europe/Madrid". When Tools.isNullOrEmpty flags the adjustment, only the location is
        // returned, and that may itself be null.
        if (Tools.isNullOrEmpty(this.adjustment)) {
            return this.location;
        }
        return this.adjustment + " " + this.location;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof TimeZoneDTO) {
            return ((TimeZoneDTO) o).id == this.id;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public static TimeZoneDTO getNullInstance() {
        return TimeZoneDTO.nullInstance;
    }

    public static TimeZoneDTO createNullObject(String location) {
        TimeZoneDTO nullObject = new TimeZoneDTO();
        nullObject.setId(-1);
        nullObject.setLocation(location);
        return nullObject;
    }

    @Override
    public boolean isNull() {
        // Compares by id only, so createNullObject("UTC") counts as null even though its location
        // differs from the shared instance's.
        return this.equals(TimeZoneDTO.nullInstance);
    }
}
