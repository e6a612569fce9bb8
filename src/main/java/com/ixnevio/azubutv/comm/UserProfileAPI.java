/*
 * Fetches and updates user profiles over HTTP and maps the "data" object of each JSON response to
 * a UserProfileDTO. The two getUserProfile variants differ only in the URL, the second addressing
 * a profile by username. Both share getProfile, and the two post methods repeat the same parse.
 * Every method returns null instead of throwing on IO or parse errors, logging the cause.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.PhotoDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;

import org.json.JSONObject;

public class UserProfileAPI extends AuthorizationCheckHTTPMethodInvoker {
	private static final String TAG = "UserProfileAPI";

    public UserProfileDTO getUserProfile(String accessToken) {
        UserProfileDTO result = null;
        String url = URIBuildHelper.createGetUserProfile(accessToken);
        result = getProfile(url);
        return result;
    }

    public UserProfileDTO getUserProfile(String accessToken,UserProfileDTO userProfile) {
        UserProfileDTO result = null;
        // Returns null without any request when the profile or its nested user is missing.
        if(userProfile!=null && userProfile.getUser()!=null){
            String username = userProfile.getUser().getUsername();
            result = getProfile(URIBuildHelper.createGetUserProfile(username,accessToken));
        }
        return result;
    }
    
    private UserProfileDTO getProfile(String url) {
        UserProfileDTO result = null;
        HTTPResult httpResult;
        String resp;
        try {
            httpResult = doGet(url);
            resp = httpResult.getContent();
            if (resp != null) {
                try {
                    JSONObject jo = new JSONObject(resp);
                    // The profile is read from the "data" member; a missing member or a
                    // constructor failure lands in the catch below and leaves the result null.
                    result = new UserProfileDTO(jo.getJSONObject("data"));
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e); 
                }      
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }

    public UserProfileDTO postUserProfile(String accessToken,UserProfileDTO userProfile) {
        UserProfileDTO result = null;
        // This unbraced if guards the whole try block, so a null profile returns null without
        // sending a request.
        if(userProfile!=null)
        try{
            HTTPResult httpResult = doPost(URIBuildHelper.createPostUserProfile(accessToken),userProfile.createJSONObject().toString());
            String resp = httpResult.getContent();
            if (resp != null) {
                try {
                    JSONObject jo = new JSONObject(resp);
                    result = new UserProfileDTO(jo.getJSONObject("data"));
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e); 
                }      
            }
        }catch(IOException e){
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }
    
    public UserProfileDTO postUserPhoto(String accessToken,PhotoDTO photo){
        UserProfileDTO result = null;
        if(photo!=null)
        try{
            // The photo is serialised to JSON as the request body, and the server's reply is
            // parsed as a full user profile rather than a photo.
            HTTPResult httpResult = doPost(URIBuildHelper.createPostUserPhoto(accessToken),photo.createJSONObject().toString());
            String resp = httpResult.getContent();
            if (resp != null) {
                try {
                    JSONObject jo = new JSONObject(resp);
                    result = new UserProfileDTO(jo.getJSONObject("data"));
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e); 
                }      
            }
        }catch(IOException e){
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }
}
