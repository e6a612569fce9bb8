/*
 * Holds a player record: an id plus service id, service key and ad source. The constructor reads
 * it from JSON and createJSONObject writes it back under the same keys. equals and hashCode cover
 * all four fields, so two players with the same id but a different ad source are not equal.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String TAG = "PlayerDTO";

	private static final String ID = "id";
	private static final String SERVICE_ID = "service_id";
	private static final String SERVICE_KEY = "service_key";
	private static final String AD_SOURCE = "ad_source";

	private int id;
	private String serviceId;
	private String serviceKey;
	private String adSource;

	public PlayerDTO() {
	}

	/**
	 * Absent or JSON-null keys are skipped, leaving id 0 and the strings null. A non-numeric id
	 * makes getInt throw JSONException to the caller.
	 */
	public PlayerDTO(JSONObject json) throws JSONException {

		if (!json.isNull(ID)) {
			this.setId(json.getInt(ID));
		}

		if (!json.isNull(SERVICE_ID)) {
			this.setServiceId(json.getString(SERVICE_ID));
		}

		if (!json.isNull(SERVICE_KEY)) {
			this.setServiceKey(json.getString(SERVICE_KEY));
		}

		if (!json.isNull(AD_SOURCE)) {
			this.setAdSource(json.getString(AD_SOURCE));
		}
	}

    public JSONObject createJSONObject() {
        JSONObject json = new JSONObject();

        try {
            // id is always written, even 0. A null string field removes its key instead of storing
            // null, so an object parsed from partial JSON writes back the same keys plus id.
            json.put(ID, this.id);
            json.put(SERVICE_ID, this.serviceId);
            json.put(SERVICE_KEY, this.serviceKey);
            json.put(AD_SOURCE, this.adSource);
        } catch (JSONException e) {
            // null tells the caller that marshaling failed.
            json = null;
            Log.e(TAG, "error marshaling to json " + e);
        }

        return json;
    }

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceKey() {
		return serviceKey;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	public String getAdSource() {
		return adSource;
	}

	public void setAdSource(String adSource) {
		this.adSource = adSource;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof PlayerDTO))
			return false;

		PlayerDTO playerDTO = (PlayerDTO) o;

		if (id != playerDTO.id)
			return false;
		if (adSource != null ? !adSource.equals(playerDTO.adSource) : playerDTO.adSource != null)
			return false;
		if (serviceId != null ? !serviceId.equals(playerDTO.serviceId) : playerDTO.serviceId != null)
			return false;
		if (serviceKey != null ? !serviceKey.equals(playerDTO.serviceKey) : playerDTO.serviceKey != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Seeded with the id and folded with 31 per string field, in the order serviceId,
		// serviceKey, adSource, with nulls counting as 0.
		int result = id;
		result = 31 * result + (serviceId != null ? serviceId.hashCode() : 0);
		result = 31 * result + (serviceKey != null ? serviceKey.hashCode() : 0);
		result = 31 * result + (adSource != null ? adSource.hashCode() : 0);
		return result;
	}
}
