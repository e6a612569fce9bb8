/*
 * Holds advertising settings read from a JSON object: integer switches for monetization and for
 * pre, dynamic mid, time-based mid and post advertising, lengths and an iteration count for the
 * mid advertising, plus two ad source strings. The constructor and createJSONObject use the same
 * keys, so a configuration can be saved and read back, and the is* helpers treat any nonzero
 * switch as on. equals and hashCode cover all ten fields, so two configurations are equal only
 * when every value matches.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsConfigurationDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Log tag used when createJSONObject fails.
	 */
	private static final String TAG = "AdsConfigurationDTO";
	
	/**
	 * JSON keys shared by the constructor and createJSONObject.
	 */
	private static final String MONETIZATION = "monetization";
	
	private static final String PRE_ADVERTISING = "pre_advertising";
	
	private static final String DYNAMIC_MID_ADVERTISING = "dynamic_mid_advertising";
	
	private static final String DYNAMIC_MID_ADVERTISING_LENGTH = "dynamic_mid_advertising_length";
	
	private static final String TIME_MID_ADVERTISING = "time_mid_advertising";
	
	private static final String TIME_MID_ADVERTISING_LENGTH = "time_mid_advertising_length";
	
	private static final String TIME_MID_ADVERTISING_ITERATION = "time_mid_advertising_iteration";
	
	private static final String POST_ADVERTISING = "post_advertising";
	
	private static final String AD_SOURCE_LIVE = "ad_source_live";
	
	private static final String AD_SOURCE_VOD = "ad_source_vod";
	
	private String adSourceLive;
	
	private String adSourceVod;
	
	/**
	 * Integer switches: 0 means off for the is* helpers, any other value means on.
	 */
	private int monetization;
	
	private int preAdvertising;
	
	private int dynamicMidAdvertising;
	
	private int dynamicMidAdvertisingLength;
	
	private int timeMidAdvertising;
	
	private int timeMidAdvertisingLength;
	
	private int timeMidAdvertisingIteration;
	
	private int postAdvertising;
	
	public AdsConfigurationDTO() {
	}
	
	/**
	 * Keys that are missing or JSON null are skipped, leaving the int fields at 0 (off) and the
	 * two source strings null; getInt and getString throw JSONException when a present value
	 * cannot be converted.
	 */
	public AdsConfigurationDTO(JSONObject json) throws JSONException {
		if (!json.isNull(MONETIZATION)) {
			monetization = json.getInt(MONETIZATION);
		}
		if (!json.isNull(PRE_ADVERTISING)) {
			preAdvertising = json.getInt(PRE_ADVERTISING);
		}
		if (!json.isNull(DYNAMIC_MID_ADVERTISING)) {
			dynamicMidAdvertising = json.getInt(DYNAMIC_MID_ADVERTISING);
		}
		if (!json.isNull(DYNAMIC_MID_ADVERTISING_LENGTH)) {
			dynamicMidAdvertisingLength = json.getInt(DYNAMIC_MID_ADVERTISING_LENGTH);
		}
		if (!json.isNull(TIME_MID_ADVERTISING)) {
			timeMidAdvertising = json.getInt(TIME_MID_ADVERTISING);
		}
		if (!json.isNull(TIME_MID_ADVERTISING_LENGTH)) {
			timeMidAdvertisingLength = json.getInt(TIME_MID_ADVERTISING_LENGTH);
		}
		if (!json.isNull(TIME_MID_ADVERTISING_ITERATION)) {
			timeMidAdvertisingIteration = json.getInt(TIME_MID_ADVERTISING_ITERATION);
		}
		if (!json.isNull(POST_ADVERTISING)) {
			postAdvertising = json.getInt(POST_ADVERTISING);
		}
		if (!json.isNull(AD_SOURCE_LIVE)) {
			adSourceLive = json.getString(AD_SOURCE_LIVE);
		}
		if (!json.isNull(AD_SOURCE_VOD)) {
			adSourceVod = json.getString(AD_SOURCE_VOD);
		}
	}
	
	/**
	 * Returns null instead of throwing if a put fails, so callers must check the result. With
	 * org.json, putting a null source string removes the key, so null sources are absent from the
	 * output and read back as null.
	 */
	public JSONObject createJSONObject() {
		JSONObject result = new JSONObject();
		try {
			result.put(MONETIZATION, monetization);
			result.put(PRE_ADVERTISING, preAdvertising);
			result.put(DYNAMIC_MID_ADVERTISING, dynamicMidAdvertising);
			result.put(DYNAMIC_MID_ADVERTISING_LENGTH, dynamicMidAdvertisingLength);
			result.put(TIME_MID_ADVERTISING, timeMidAdvertising);
			result.put(TIME_MID_ADVERTISING_LENGTH, timeMidAdvertisingLength);
			result.put(TIME_MID_ADVERTISING_ITERATION, timeMidAdvertisingIteration);
			result.put(POST_ADVERTISING, postAdvertising);
			result.put(AD_SOURCE_LIVE, adSourceLive);
			result.put(AD_SOURCE_VOD, adSourceVod);
		} catch (JSONException e) {
			result = null;
			Log.e(TAG, "error marshaling to json " + e);
		}
		return result;
	}

	public int getMonetization() {
		return monetization;
	}

	public void setMonetization(int monetization) {
		this.monetization = monetization;
	}
	
	/**
	 * Any nonzero value counts, so 2 or -1 also switch monetization on.
	 */
	public boolean isMonetizationOn() {
		return monetization != 0;
	}

	public int getPreAdvertising() {
		return preAdvertising;
	}

	public void setPreAdvertising(int preAdvertising) {
		this.preAdvertising = preAdvertising;
	}
	
	public boolean isPreAdvertising() {
		return preAdvertising != 0;
	}
	
	public boolean isPostAdvertising() {
		return postAdvertising != 0;
	}

	/**
	 * All three values must agree: with timeMidAdvertising 1, length 30 and iteration 0 this
	 * returns false, and a negative length or iteration also disables it, while the flag itself
	 * only needs to be nonzero.
	 */
	public boolean isTimebasedAdvertising() {
		return timeMidAdvertising != 0 
				&& timeMidAdvertisingLength > 0
				&& timeMidAdvertisingIteration > 0;
	}
	
	public int getDynamicMidAdvertising() {
		return dynamicMidAdvertising;
	}

	public void setDynamicMidAdvertising(int dynamicMidAdvertising) {
		this.dynamicMidAdvertising = dynamicMidAdvertising;
	}

	public int getDynamicMidAdvertisingLength() {
		return dynamicMidAdvertisingLength;
	}

	public void setDynamicMidAdvertisingLength(int dynamicMidAdvertisingLength) {
		this.dynamicMidAdvertisingLength = dynamicMidAdvertisingLength;
	}

	public int getTimeMidAdvertising() {
		return timeMidAdvertising;
	}

	public void setTimeMidAdvertising(int timeMidAdvertising) {
		this.timeMidAdvertising = timeMidAdvertising;
	}

	public int getTimeMidAdvertisingLength() {
		return timeMidAdvertisingLength;
	}

	public void setTimeMidAdvertisingLength(int timeMidAdvertisingLength) {
		this.timeMidAdvertisingLength = timeMidAdvertisingLength;
	}

	public int getTimeMidAdvertisingIteration() {
		return timeMidAdvertisingIteration;
	}

	public void setTimeMidAdvertisingIteration(int timeMidAdvertisingIteration) {
		this.timeMidAdvertisingIteration = timeMidAdvertisingIteration;
	}

	public int getPostAdvertising() {
		return postAdvertising;
	}

	public void setPostAdvertising(int postAdvertising) {
		this.postAdvertising = postAdvertising;
	}

	public String getAdSourceLive() {
		return adSourceLive;
	}

	public void setAdSourceLive(String adSourceLive) {
		this.adSourceLive = adSourceLive;
	}

	public String getAdSourceVod() {
		return adSourceVod;
	}

	public void setAdSourceVod(String adSourceVod) {
		this.adSourceVod = adSourceVod;
	}

	/**
	 * Compares every field, the two strings null-safely; a new field must be added here and to
	 * hashCode together to keep equal objects hashing alike.
	 */
	@Override
	public boolean equals(Object o) {
		// Same-instance shortcut; the instanceof check also rejects null and unrelated types.
		if (this == o)
			return true;
		if (!(o instanceof AdsConfigurationDTO))
			return false;

		AdsConfigurationDTO that = (AdsConfigurationDTO) o;

		if (dynamicMidAdvertising != that.dynamicMidAdvertising)
			return false;
		if (dynamicMidAdvertisingLength != that.dynamicMidAdvertisingLength)
			return false;
		if (monetization != that.monetization)
			return false;
		if (postAdvertising != that.postAdvertising)
			return false;
		if (preAdvertising != that.preAdvertising)
			return false;
		if (timeMidAdvertising != that.timeMidAdvertising)
			return false;
		if (timeMidAdvertisingIteration != that.timeMidAdvertisingIteration)
			return false;
		if (timeMidAdvertisingLength != that.timeMidAdvertisingLength)
			return false;
		// Equal when both are null or both hold equal text.
		if (adSourceLive != null ? !adSourceLive.equals(that.adSourceLive) : that.adSourceLive != null)
			return false;
		if (adSourceVod != null ? !adSourceVod.equals(that.adSourceVod) : that.adSourceVod != null)
			return false;

		return true;
	}

	/**
	 * Combines the same ten fields in the same order with the usual multiplier 31, a null string
	 * contributing 0; with every field 0 and both strings null the result is 0.
	 */
	@Override
	public int hashCode() {
		int result = monetization;
		result = 31 * result + preAdvertising;
		result = 31 * result + dynamicMidAdvertising;
		result = 31 * result + dynamicMidAdvertisingLength;
		result = 31 * result + timeMidAdvertising;
		result = 31 * result + timeMidAdvertisingLength;
		result = 31 * result + timeMidAdvertisingIteration;
		result = 31 * result + postAdvertising;
		result = 31 * result + (adSourceLive != null ? adSourceLive.hashCode() : 0);
		result = 31 * result + (adSourceVod != null ? adSourceVod.hashCode() : 0);
		return result;
	}
}
