/*
 * Holds one language record read from and written back to a JSON object with the keys id, name,
 * code, endonym and language, the last nested as a LocaleDTO. Identity rests on the id alone:
 * equals and hashCode use it, and isNull treats any instance whose id is -1 as the null object.
 * That covers both the shared nullInstance and anything createNullObject builds. toString prefers
 * the endonym and falls back to the name, so a null object displays whatever name it was given.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageDTO implements NullObject, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "LanguageDTO";

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String CODE = "code";
    private static final String ENDONYM = "endonym";
    private static final String LOCALE = "language";

    private int id;
    private String name;
    private String code;
    private String endonym;
    private LocaleDTO locale;

    /**
     * Shared placeholder returned by getNullInstance. The static block gives it id -1, the value
     * isNull checks, and an empty name.
     */
    private static LanguageDTO nullInstance = new LanguageDTO();
    static {
        LanguageDTO.nullInstance.setId(-1);
        LanguageDTO.nullInstance.setName("");
    }

    public LanguageDTO() {
    }

    /**
     * Each key that is absent or JSON null is skipped, leaving id at 0 and the other fields null.
     * A present value of the wrong type makes getInt or getString throw JSONException to the
     * caller.
     */
    public LanguageDTO(JSONObject json) throws JSONException {

        if (!json.isNull(ID)) {
            setId(json.getInt(ID));
        }

        if (!json.isNull(NAME)) {
            setName(json.getString(NAME));
        }

        if (!json.isNull(CODE)) {
            setCode(json.getString(CODE));
        }

        if (!json.isNull(ENDONYM)) {
            setEndonym(json.getString(ENDONYM));
        }

        if (!json.isNull(LOCALE)) {
            setLocale(new LocaleDTO(json.getJSONObject(LOCALE)));
        }

    }

    public JSONObject createJSONObject() {
        JSONObject ret = new JSONObject();
        try {
            // The id is always written. JSONObject.put with a null value drops the key, so null
            // name, code or endonym produce no entry.
            ret.put(ID, this.id);
            ret.put(NAME, this.name);
            ret.put(CODE, this.code);
            ret.put(ENDONYM, this.endonym);
            if (this.locale != null) {
                ret.put(LOCALE, this.locale.createJSONObject());
            }
        } catch (JSONException e) {
            // On failure the caller gets null instead of a partial object. The log renders this
            // through toString, so it shows the endonym or the name.
            ret = null;
            Log.e(TAG, "Failed to serialize object: " + this, e);
        }
        return ret;
    }

    public String getEndonym() {
        return endonym;
    }

    public void setEndonym(String endonym) {
        this.endonym = endonym;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the locale
     */
    public LocaleDTO getLocale() {
        return this.locale;
    }

    /**
     * @param locale
     *            the locale to set
     */
    public void setLocale(LocaleDTO locale) {
        this.locale = locale;
    }

    @Override
    public String toString() {
        if (Tools.isNullOrEmpty(this.endonym)) {
            return this.name;
        }
        return this.endonym;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so two records with id 7 but different names are equal; this
        // keeps hashCode, which returns the id, consistent.
        if (o != null && o instanceof LanguageDTO) {
            return ((LanguageDTO) o).id == this.id;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public static LanguageDTO getNullInstance() {
        return LanguageDTO.nullInstance;
    }

    public static LanguageDTO createNullObject(String name) {
        LanguageDTO nullObject = new LanguageDTO();
        nullObject.setId(-1);
        nullObject.setName(name);
        return nullObject;
    }

    @Override
    public boolean isNull() {
        // Because equals compares ids, every instance with id -1 counts as null, not just the
        // shared one. A default-constructed instance has id 0 and is not null.
        return this.equals(LanguageDTO.nullInstance);
    }

}
