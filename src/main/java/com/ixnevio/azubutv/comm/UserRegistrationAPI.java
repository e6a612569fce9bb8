/*
 * Talks to the backend for Facebook-based login and registration. It carries the client IP and
 * user agent, which go into the login URL and into posted registration bodies. Login can run
 * synchronously through loginWithFacebookSync plus extract, or asynchronously through
 * loadFacebookLoginToken, which chains those two on a worker thread and reports on the main
 * thread. Failures come back as null results after being logged, and
 * getFacebookRegistrationTokenError reads the server's error from a raw result.
 */
package com.ixnevio.azubutv.comm;

import android.os.Handler;
import android.os.Looper;

import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements a communication with backend for user registrations.
 * 
 */
public class UserRegistrationAPI extends HTTPMethodInvoker {
    private static final String TAG = "UserRegistrationAPI";

    /**
     * Optional; an empty or null value is left out of posted JSON by addStatInfo but is still
     * passed to the login URL builder.
     */
    private String ipAddress;

    private String userAgent;

    public UserRegistrationAPI(String ipAddress, String userAgent) {
        this.ipAddress = ipAddress;
        this.userAgent = userAgent;
    }

    /**
     * Retrieves token for user's facebook login. Request is sent synchronously; so this method
     * cannot be invoked on UI thread
     * 
     * @param facebookToken facebook token
     * @return AccessTokenDTO loaded token or null if it cannot be loaded
     */
    public AccessTokenDTO getFacebookRegistrationToken(String facebookToken) {
        AccessTokenDTO result = null;
        String resp;
        try {
            HTTPResult httpResult = doGet(URIBuildHelper.createLoginUserWithFacebook(facebookToken,this.ipAddress,this.userAgent));
            resp = httpResult.getContent();
            if (resp != null) {
                try {
                    JSONObject jo = new JSONObject(resp);
                    // Unlike the profile APIs, the token is parsed from the whole response object,
                    // not from a "data" member.
                    AccessTokenDTO token = new AccessTokenDTO(jo);
                    result = token;
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e); 
                }      
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }

    /**
     * Return HTTPresult - response from the GET request for login be facebook in Ixnevio
     */
    public HTTPResult loginWithFacebookSync(String facebookToken) {
        // Stays null only on IOException; callers then get no HTTPResult to read an error from.
        HTTPResult result = null;
        try {
            result = doGet(URIBuildHelper.createLoginUserWithFacebook(facebookToken,this.ipAddress,this.userAgent));
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }
    
    public AccessTokenDTO extract(HTTPResult httpResult){
        AccessTokenDTO result = null;
        String resp;
        // httpResult must be non-null here; loadFacebookLoginToken checks for null before calling
        // this method.
        resp = httpResult.getContent();
        if (resp != null) {
            try {
                JSONObject jo = new JSONObject(resp);
                AccessTokenDTO token = new AccessTokenDTO(jo);
                result = token;
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e); 
            }      
        }
        return result;
    }
    
    public IxnevioError getFacebookRegistrationTokenError(HTTPResult httpResult) {
        IxnevioError ixnevioError = null;
        if(httpResult!=null){
            ixnevioError = httpResult.getErrorContent();
        }
        return ixnevioError;
    }

    /**
     * Posts a registration of user by facebook token.
     * 
     * @param fbToken facebook token
     * @param user user to register
     * @return HttpResult of the request, or null on IO error
     */
    public HTTPResult postFacebookRegistration(AccessTokenDTO fbToken, UserDTO user) {
        HTTPResult result = null;
        try {
            JSONObject jo = user.createJSONObject();
            addStatInfo(jo);
            // No validation is done, so both user and fbToken must be non-null or this throws;
            // postRegistration checks its inputs first.
            result = doPost(URIBuildHelper.createPostFacebookRegistration(fbToken.getAccessToken()), jo.toString());
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }

    public HTTPResult postRegistration(AccessTokenDTO facebookToken, UserDTO user) {
        HTTPResult result = null;
        // Returns null without a request when validation fails, for example when the user has an
        // empty email.
        if (invalidParamsForRegistration(facebookToken, user)) {
            return result;
        }
        try {
            JSONObject jo = user.createJSONObject();
            addStatInfo(jo);
            result = doPost(URIBuildHelper.createPostRegistration(facebookToken.getAccessToken()), jo.toString());
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }

    protected void addStatInfo(JSONObject jo) {
        try {
            // Modifies the caller's JSON object in place and must run before toString so that the
            // fields are included in the request body.
            if (!Tools.isNullOrEmpty(this.ipAddress)) {
                jo.put("user_ip", this.ipAddress);
            }
            if (!Tools.isNullOrEmpty(this.userAgent)) {
                jo.put("user_browser", this.userAgent);
            }
        } catch (JSONException e) {
            Log.e(TAG, "error add stat info to JSON object " + e);
        }
    }
    
    /**
     * Loads token for facebook login asynchronously.
     *
     * @param processor the TokenProcessor to notify when token is loaded
     * @param facebookToken facebook token
     */
    public void loadFacebookLoginToken(final TokenProcessor processor, final String facebookToken) {
        new Thread(){
            
            @Override
            public void run() {
                // A cancellation before the request starts skips the network call and the callback
                // entirely.
                if (!isCanceled()) {
                    final HTTPResult httpResult = loginWithFacebookSync(facebookToken);
                    final AccessTokenDTO accessToken = (httpResult==null? null: extract(httpResult));
                    // A second check after the blocking request avoids posting work once
                    // cancelled.
                    if (!isCanceled()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable(){
                            @Override
                            public void run() {
                                // Checked again on the main thread because cancellation can happen
                                // between posting and running. The processor always gets
                                // fromCache=false, and a null token with a non-null httpResult
                                // lets it read the error.
                                if (!isCanceled()) {
                                    processor.tokenLoaded(accessToken,false,httpResult);
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    private boolean invalidParamsForRegistration(AccessTokenDTO facebookToken, UserDTO user) {
        // Invalid when the user or the token is null, the access token string is null or empty, or
        // the user's email is null or empty.
        return (user == null || facebookToken == null || Tools.isNullOrEmpty(facebookToken.getAccessToken()) || Tools
                .isNullOrEmpty(user.getEmail()));

    }
}
