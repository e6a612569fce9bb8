/*
 * Queries and changes follow relations between users, and each call returns the reply's "data"
 * boolean or null. The constructor decides which calls make sense: the username form feeds
 * isFollow, and the access-token form supplies the token that addFollow and removeFollow send.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;

import org.json.JSONObject;

public class FollowingAPI extends AuthorizationCheckHTTPMethodInvoker {
	private static final String TAG = "VideoAPI";
	
	protected final String token;
	protected final String myUsername;

	// API without authorizing
	public FollowingAPI(final String myUsername) {
		// A null myUsername fails here with NullPointerException, not IllegalArgumentException.
		if(myUsername.isEmpty()) {
			throw new IllegalArgumentException("myUsername should not be empty");
		}
		this.myUsername = myUsername;
		this.token = null;
	}
	
	// API with authorizing
	public FollowingAPI(final AccessTokenDTO accessToken){
		// The token string is read once, so later changes to the AccessTokenDTO do not reach this
		// instance.
		this.token = accessToken.getAccessToken();
		this.myUsername = null;
	}
	
	/**
	 * Asks whether myUsername follows targetUsername. A null result means the request failed or
	 * the reply had no boolean; it does not mean "not following".
	 */
	public Boolean isFollow(String targetUsername){
		Boolean result = null;
		try {
			String resp = doGet(URIBuildHelper.createGetIsFollow(myUsername, targetUsername)).getContent();
			result = parseResult(resp);
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
		}
		return result;
	}
    
    /**
     * Adding and removing are both sent as GET requests that carry the token; the returned Boolean
     * is the service's "data" value, or null on any failure.
     */
    public Boolean addFollow(String username){
    	Boolean result = null;
		try {
			String resp = doGet(URIBuildHelper.createAddFollow(token, username)).getContent();
			result = parseResult(resp);
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
		}
		return result; 
	}
	
	public Boolean removeFollow(String username){
		Boolean result = null;
		try {
			String resp = doGet(URIBuildHelper.createRemoveFollow(token, username)).getContent();
			result = parseResult(resp);
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
		}
		return result; 
	}
	
	/**
	 * Tri-state result: null for a null body, a body that is not a JSON object, a missing or null
	 * "data", or a "data" value that getBoolean rejects; otherwise that value.
	 */
	private Boolean parseResult(String resp){
		Boolean result = null;
		if(resp != null){
			try {
				JSONObject jo = new JSONObject(resp);
				if(!jo.isNull("data")){
					result = jo.getBoolean("data");
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception "+e);
			}
		}
		return result;
	}

}
