/*
 * Fetches pages of channels from the service and turns the JSON replies into ChannelDTO lists.
 * Each public fetch method builds an optional filter criteria string with URIBuildHelper, runs
 * doGet, parses the "data" array through parseResult and, in most methods, stores the reply's
 * "total" in a per-method field that subclasses return from getTotal. The token and category
 * fields are set by subclass constructors before any fetch and shape every later request. Every
 * fetch returns null when the request throws IOException, and an empty or partial list when the
 * body cannot be parsed.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelsAPI extends AuthorizationCheckHTTPMethodInvoker implements PagedLoaderAPI<ChannelDTO>{

	private static final String TAG = "ChannelsAPI";
	/**
	 * JSON key that parseTotal reads for the overall item count across all pages.
	 */
	private static final String TOTAL = "total";
	
	protected String token;
	
	/**
	 * Each total is overwritten only by its own fetch method and holds 0 until that method gets a
	 * reply with a non-null "total"; each subclass's getTotal returns the one that matches its
	 * fetch.
	 */
	protected int allChannelsTotal;
	protected int followingChannelsTotal;
	protected int liveChannelsTotal;
	protected int popularChannelsTotal;
	protected int broadcastChannelTotal;
    protected int carouselChannelTotal;
	/**
	 * When non-null, adds a category.id equality filter to the all, following, live and
	 * exclude-user queries; the popular, broadcast and carousel queries ignore it.
	 */
	protected CategoryDTO category;
	
	/**
	 * Leaves token null; the subclasses built this way call only getAllChannels or getLiveChannels
	 * from loadItems, and both use the public channel request, which takes no token.
	 */
	protected ChannelsAPI(){
		
	}
	
	public ChannelsAPI(String token){
		this.token = token;
	}
	
	public ArrayList<ChannelDTO> getAllChannels(Integer offset, Integer limit, SortOrder order){
		ArrayList<ChannelDTO> result = null;
		try {
			URIBuildHelper.CriteriaBuilder criteriaBuilder = URIBuildHelper.getCriteriaBuilder();
			String criteria = null;
			// A JSONException while building leaves criteria null, so the request still goes out,
			// just without the category filter, rather than failing.
			try {
				if(category != null){
					criteriaBuilder.putEqValue("category.id", category.getId());
				}
				criteria = criteriaBuilder.build();
			} catch (JSONException e) {
				Log.e(TAG, "error creating JSON "+e);
			}
			// The reply's total is stored in allChannelsTotal, which ChannelsAllAPI.getTotal
			// returns.
			String resp = doGet(URIBuildHelper.createPublicGetChannels(criteria, order, limit, offset)).getContent();
			result = parseResult(resp);
			allChannelsTotal = parseTotal(resp);
		} catch (IOException e) {
			Log.w(TAG, "IOException "+e);
		}
		return result;
	}
	
	/**
	 * Works like getAllChannels but uses the token-bearing request and adds a not-equal filter on
	 * user.username, so channels owned by the given user are left out; no total field is updated.
	 */
	public ArrayList<ChannelDTO> getAllChannelsExcludeUser(Integer offset, Integer limit, SortOrder order, UserDTO user){
		ArrayList<ChannelDTO> result = null;
		try {
			URIBuildHelper.CriteriaBuilder criteriaBuilder = URIBuildHelper.getCriteriaBuilder();
			String criteria = null;
			// With a null user no criteria is built at all, so the category filter is dropped too
			// and the request goes out unfiltered.
			if(user!=null){
				try {
					criteriaBuilder.putNeValue("user.username", user.getUsername());
					if(category != null){
						criteriaBuilder.putEqValue("category.id", category.getId());
					}
					criteria = criteriaBuilder.build();
				} catch (JSONException e) {
					Log.e(TAG, "error during buid criteria");
				}
			}
			String resp = doGet(URIBuildHelper.createGetChannels(token, criteria, order, limit, offset)).getContent();
			result = parseResult(resp);
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
		}
		return result;
	}
	
	/**
	 * Sends the token so the service can tell whose followed channels to return; the total goes to
	 * followingChannelsTotal.
	 */
	public ArrayList<ChannelDTO> getFollowingChannels(Integer offset, Integer limit, SortOrder sort){
		ArrayList<ChannelDTO> result = null;
		try {
			URIBuildHelper.CriteriaBuilder criteriaBuilder = URIBuildHelper.getCriteriaBuilder();
			String criteria = null;
			try {
				if(category != null){
					criteriaBuilder.putEqValue("category.id", category.getId());
				}
				criteria = criteriaBuilder.build();
			} catch (JSONException e) {
				Log.e(TAG, "error creating JSON "+e);
			}
			String resp = doGet(URIBuildHelper.createGetFollowingChannels(token, criteria, sort, limit, offset)).getContent();
			result = parseResult(resp);
			followingChannelsTotal = parseTotal(resp);
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
		}
		return result;
	}
	public ArrayList<ChannelDTO> getLiveChannels(Integer offset, Integer limit, SortOrder sort){
		ArrayList<ChannelDTO> result = null;
		try {
			URIBuildHelper.CriteriaBuilder criteriaBuilder = URIBuildHelper.getCriteriaBuilder();
			String criteria = null;
			try {
				// Live channels are picked by an equality filter on channel.isLive set to true,
				// combined with the optional category filter, against the same public request that
				// getAllChannels uses.
				criteriaBuilder.putEqValue("channel.isLive", true);
				if(category != null){
					criteriaBuilder.putEqValue("category.id", category.getId());
				}
				criteria = criteriaBuilder.build();
			} catch (JSONException e) {
				Log.e(TAG, "error creating JSON "+e);
			}
			String resp = doGet(URIBuildHelper.createPublicGetChannels(criteria, sort, limit, offset)).getContent();
			result = parseResult(resp);
			liveChannelsTotal = parseTotal(resp);
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
		}
		return result;
	}
	/**
	 * Passes null criteria, so no category or other filter applies; only offset, limit and sort
	 * shape the page.
	 */
	public ArrayList<ChannelDTO> getPopularChannels(Integer offset, Integer limit, SortOrder sort){
		ArrayList<ChannelDTO> result = null;
		try {
			String resp = doGet(URIBuildHelper.createGetPopularChannels(token, null, sort, limit, offset)).getContent();
			result = parseResult(resp);
			popularChannelsTotal = parseTotal(resp);
		} catch (IOException e) {
			Log.e(TAG, "IOException during getPopularChannels"+e);
		}
		return result;
	}

	/**
	 * Like getPopularChannels but without the token; the total lands in broadcastChannelTotal.
	 */
	public ArrayList<ChannelDTO> getBroadcastChannels(Integer offset, Integer limit, SortOrder sort){
		ArrayList<ChannelDTO> result = null;
		try {
			String resp = doGet(URIBuildHelper.createGetBroadcastChannels(null, sort, limit, offset)).getContent();
			result = parseResult(resp);
			broadcastChannelTotal = parseTotal(resp);
		} catch (IOException e) {
			Log.e(TAG, "IOException during getBroadcastChannels"+e);
		}
		return result;
	}

    /**
     * Same shape as getBroadcastChannels, but against the carousel request and storing
     * carouselChannelTotal.
     */
    public ArrayList<ChannelDTO> getCarouselChannels(Integer offset, Integer limit, SortOrder sort){
        ArrayList<ChannelDTO> result = null;
        try {
            String resp = doGet(URIBuildHelper.createGetCarouselChannels(null, sort, limit, offset)).getContent();
            result = parseResult(resp);
            carouselChannelTotal = parseTotal(resp);
        } catch (IOException e) {
            Log.e(TAG, "IOException during getBroadcastChannels"+e);
        }
        return result;
    }
	
	/**
	 * Always returns a list, never null: it is empty for a null body, and if parsing fails partway
	 * the channels built before the failure stay in it. For example, an exception on the third
	 * element of a five-element "data" array yields two channels.
	 */
	private ArrayList<ChannelDTO> parseResult(String resp) {
		ArrayList<ChannelDTO> result = new ArrayList<ChannelDTO>();
		if(resp != null){
			try {
				JSONObject jo = new JSONObject(resp);
				JSONArray channelsArray = jo.getJSONArray("data");
				for(int i=0; i<channelsArray.length(); i++){
					result.add(new ChannelDTO(channelsArray.getJSONObject(i)));
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception "+e);
			}
		}
		return result;
	}
	
	/**
	 * Returns 0 when the body is null, is not a JSON object, or has "total" missing or null; a
	 * non-numeric total makes getInt throw JSONException, which also gives 0.
	 */
	private int parseTotal(String resp) {
		int result = 0;
		if(resp != null){
			try {
				JSONObject jo = new JSONObject(resp);
				if(jo != null && !jo.isNull(TOTAL)){
					result = jo.getInt(TOTAL);
				}
			} catch (JSONException e) {
				Log.e(TAG, "Failed to parse JSON.", e);
			}
		}
		return result;
	}
}
