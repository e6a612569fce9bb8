/*
 * Links or unlinks a user's Twitter or Facebook account with the backend through authorized POST
 * requests. Each connect call posts the credentials as JSON and logs any non-200 status through
 * checkForError. It then parses the response's "data" object into a UserProfileDTO, returning null
 * on IOException or on any parse failure. Each disconnect call posts an empty body and returns the
 * raw HTTPResult, or null on IOException.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.SocialCredentialsDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.utils.ClassNameUtils;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;

import org.json.JSONObject;

public class SocialAPI extends AuthorizationCheckHTTPMethodInvoker {
    private static final String TAG = ClassNameUtils.getCurrentClassName();


    public UserProfileDTO postConnectWithTwitter(String accessToken,
                                                 SocialCredentialsDTO twitterCredentials) {
        UserProfileDTO result = null;

        // Null credentials return null without sending a request.
        if (twitterCredentials != null) {
            try {
                String uri = URIBuildHelper.createPostConnectWithTwitter(accessToken);
                JSONObject o = twitterCredentials.createJSONObject();
                HTTPResult httpResult = doPost(uri, o.toString());
                // Only logs; parsing is still attempted, and an error body without "data" ends in
                // the caught exception and a null result.
                checkForError(uri, httpResult);

                String resp = httpResult.getContent();
                if (resp != null) {
                    try {
                        JSONObject jo = new JSONObject(resp);
                        // For a response like {"data":{...}} the profile is built from the inner
                        // object; a missing "data" key throws and is caught below.
                        result = new UserProfileDTO(jo.getJSONObject("data"));
                    } catch (Exception e) {
                        Log.e(TAG, "Exception " + e);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException " + e);
            }
        }

        return result;
    }

    public UserProfileDTO postConnectWithFacebook(String accessToken,
                                                  SocialCredentialsDTO facebookCredentials) {
        UserProfileDTO result = null;

        if (facebookCredentials != null) {
            try {
                String uri = URIBuildHelper.createPostConnectWithFacebook(accessToken);
                JSONObject o = facebookCredentials.createJSONObject();
                HTTPResult httpResult = doPost(uri, o.toString());
                checkForError(uri, httpResult);

                String resp = httpResult.getContent();
                if (resp != null) {
                    try {
                        JSONObject jo = new JSONObject(resp);
                        // Same parsing as the Twitter path: the profile comes from the "data"
                        // object, and a failure leaves result null.
                        result = new UserProfileDTO(jo.getJSONObject("data"));
                    } catch (Exception e) {
                        Log.e(TAG, "Exception " + e);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException " + e);
            }
        }

        return result;
    }

    private void checkForError(String uri, HTTPResult httpResult)
    {
        // Any status except exactly 200 is logged, including other 2xx codes.
        if (httpResult.getStatusCode() != 200) {
            Log.w(TAG,
                  "Social auth failed on last step (API). HTTP "
                  + httpResult.getStatusCode() + " "
                  + httpResult.getErrorContent().getErrorCode() + "; "
                  + httpResult.getErrorContent().getErrorDescription()
                  + " URI: " + uri);
        }
    }

    public HTTPResult postDisconnectFromTwitter(String accessToken) {
        HTTPResult result = null;

        try {
            // The caller must inspect the status itself; null means only that the request threw
            // IOException.
            result = doPost(URIBuildHelper.createPostDisconnectFromTwitter(accessToken), "");
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }

        return result;
    }

    public HTTPResult postDisconnectFromFacebook(String accessToken) {
        HTTPResult result = null;

        try {
            // Same contract as the Twitter disconnect: the raw result, or null on IOException.
            result = doPost(URIBuildHelper.createPostDisconnectFromFacebook(accessToken), "");
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }

        return result;
    }
}
