/*
 * Wraps the Facebook SDK login flow and a Graph request for the user's email. An instance owns the
 * CallbackManager: login first logs out of any existing session, installs a new manager holding
 * the caller's callback and starts a read-permission login. The host must forward its
 * onActivityResult to onActivityResult so the SDK can deliver the outcome to that callback. The
 * static helpers read the current access token and fetch the email asynchronously through
 * Listener, and ListenerDecorator lets a caller detach from a request still in flight.
 */
package com.ixnevio.azubutv.accessory.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    public static final String TAG = Facebook.class.getSimpleName();

    public static final String FIELD_EMAIL = "email";

    /**
     * Read permissions asked for on each login; the email permission is what lets getEmail receive
     * a value.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "email");

    /**
     * Replaced on every login so only the newest callback gets the result; null until the first
     * login.
     */
    private CallbackManager callbackManager;

    public void login(Activity activity, FacebookCallback<LoginResult> callback) {
        // Logging out first makes each call start a fresh login instead of reusing the current
        // session's token.
        logout();
        resetCallback(callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
    }

    public void login(Fragment fragment, FacebookCallback<LoginResult> callback) {
        logout();
        resetCallback(callback);
        LoginManager.getInstance().logInWithReadPermissions(fragment, PERMISSIONS);
    }

    private void resetCallback(FacebookCallback<LoginResult> callback) {
        // Created before the login starts, because the SDK hands the login result to this manager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a prior login there is no manager, and the result is ignored.
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @return {@code null} if no access token found.
     */
    @Nullable
    public static String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String result;
        if (accessToken == null) {
            result = null;
        } else {
            result = accessToken.getToken();
            // An empty token string is treated like having no token, so callers need only a null
            // check.
            if (Tools.isNullOrEmpty(result)) {
                result = null;
            }
        }
        return result;
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Asynchronously requests the user's email and passes the result to the listener.
     */
    public static void getEmail(final Listener<String, FacebookRequestError> listener) {
        Bundle parameters = new Bundle();
        // Asks the /me node for just the email field.
        parameters.putString("fields", FIELD_EMAIL);

        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        // On a request error only onError is called; otherwise onResult is called
                        // once, possibly with null.
                        if (error != null) {
                            listener.onError(error);
                        } else {
                            String email = null;
                            try {
                                JSONObject jsonObject = response.getJSONObject();
                                // A missing or JSON-null email field leaves email as null.
                                if (!jsonObject.isNull(FIELD_EMAIL)) {
                                    email = jsonObject.getString(FIELD_EMAIL);
                                }
                            } catch (JSONException e) {
                                Log.wtf(TAG, e);
                            } catch (Exception e) {
                                Log.wtf(TAG, e);
                            }
                            listener.onResult(email);
                        }
                    }
                }
        );
        graphRequest.executeAsync();
    }

    private void enableLogging() {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.CACHE);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);
    }

    /**
     * Callback pair for asynchronous work: T on success, E on failure.
     */
    public interface Listener <T, E> {

        void onResult(T result);

        void onError(E error);

    }

    /**
     * Forwards to the wrapped listener until cancel is called; with a null wrapped listener both
     * calls do nothing.
     */
    public static class ListenerDecorator <T, E> implements Listener<T, E> {

        private Listener<T, E> real;

        public ListenerDecorator(Listener<T, E> real) {
            this.real = real;
        }

        @Override
        public void onResult(T result) {
            if (real != null) {
                real.onResult(result);
            }
        }

        @Override
        public void onError(E error) {
            if (real != null) {
                real.onError(error);
            }
        }

        /**
         * Detaches only this wrapper; the Graph request itself keeps running and its result is
         * dropped here.
         */
        public void cancel() {
            real = null;
        }

    }

}
