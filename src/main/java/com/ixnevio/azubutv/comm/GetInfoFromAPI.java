/*
 * Downloads reference lists of countries, time zones and languages, each with the caller's token,
 * and maps every element to its DTO. The three methods share parseArray, which accepts the list
 * either wrapped in an object's "data" member or as a bare JSON array. They never return null: a
 * network failure gives an empty list, and a parse failure keeps whatever elements were built
 * before it.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CountryDTO;
import com.ixnevio.azubutv.dto.LanguageDTO;
import com.ixnevio.azubutv.dto.TimeZoneDTO;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoFromAPI extends AuthorizationCheckHTTPMethodInvoker {

	private static final String TAG = "GetInfoFromAPI";

	/**
	 * For example, if the fourth of ten elements is malformed, the LinkedList ends with three
	 * countries and the debug log reports 3.
	 */
	public List<CountryDTO> getAllCountries(final String token) {
		List<CountryDTO> result = new LinkedList<CountryDTO>();
		try {
			String resp = doGet(URIBuildHelper.createGetCountries(token)).getContent();
			if (resp != null) {
				try {
					JSONArray ja = parseArray(resp);
					for (int i = 0; i < ja.length(); i++) {
						result.add(new CountryDTO(ja.getJSONObject(i)));
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception " + e);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e);
		}
		// The size is logged for every outcome, so 0 here means either a failure or an empty
		// reply.
		Log.d(TAG, "return CountryDTO=" + result.size());
		return result;
	}

	/**
	 * Follows the same flow as getAllCountries, producing TimeZoneDTO entries.
	 */
	public List<TimeZoneDTO> getAllTimezones(final String token) {
		List<TimeZoneDTO> result = new LinkedList<TimeZoneDTO>();
		try {
			String resp = doGet(URIBuildHelper.createGetTimezones(token)).getContent();
			if (resp != null) {
				try {
					JSONArray ja = parseArray(resp);
					for (int i = 0; i < ja.length(); i++) {
						result.add(new TimeZoneDTO(ja.getJSONObject(i)));
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception " + e);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e);
		}
		Log.d(TAG, "return TimeZoneDTO=" + result.size());
		return result;
	}

	/**
	 * Follows the same flow again for LanguageDTO entries, with the same empty-or-partial results
	 * on failure.
	 */
	public List<LanguageDTO> getAllLanguages(final String token) {
		List<LanguageDTO> result = new LinkedList<LanguageDTO>();
		try {
			String resp = doGet(URIBuildHelper.createGetLanguages(token)).getContent();
			if (resp != null) {
				try {
					JSONArray ja = parseArray(resp);
					for (int i = 0; i < ja.length(); i++) {
						result.add(new LanguageDTO(ja.getJSONObject(i)));
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception " + e);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e);
		}
		Log.d(TAG, "return LanguageDTO=" + result.size());
		return result;
	}
	
	/**
	 * First tries an object holding a "data" array; if that throws, the whole body is reparsed as
	 * a top-level array. A body made of two objects in a bare array gives two elements through the
	 * fallback. An object without "data" fails both attempts, and the second JSONException reaches
	 * the caller, which then returns an empty list.
	 */
	private JSONArray parseArray(String resp) throws JSONException {
		JSONArray ja;
		try {
			JSONObject jo = new JSONObject(resp);
			ja = jo.getJSONArray("data");
		} catch (JSONException e) {
			//old realization, parse array directly from responce
			Log.i(TAG, "old realization, parse array directly from responce");
			ja = new JSONArray(resp);
		}
		return ja;
	}
}
