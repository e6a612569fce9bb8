/*
 * Fetches access tokens over HTTP (anonymous, by username and password, or by refresh token) and
 * parses each JSON body into an AccessTokenDTO. The synchronous methods do the request and the
 * parsing; the load methods run them on a new thread and report to either a TokenProcessor or a
 * TokenLoadingListener. Listener callbacks and the login TokenProcessor callback are posted to the
 * main looper through the shared handler, while the other TokenProcessor callbacks run on the
 * worker thread. The inherited isCanceled flag is checked before the work and again before
 * delivery, so a canceled instance can drop results without notice.
 */
package com.ixnevio.azubutv.comm;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.accessory.exceptions.NullTokenProcessor;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenAPI extends HTTPMethodInvoker {
    /**
     * Outcome of a listener-based request: SUCCESS always carries a token, while ERROR and DENIED
     * carry null. The constructor is private, so only this class builds these.
     */
    public static class AuthResult {
        /**
         * DENIED is produced only for an HTTP 400 reply to a refresh request; every other failure
         * maps to ERROR.
         */
        public enum State {
            SUCCESS,
            ERROR,
            DENIED,
        }

        public final State state;
        public final AccessTokenDTO accessToken;

        private AuthResult(State state, AccessTokenDTO accessToken) {
            this.state = state;
            this.accessToken = accessToken;
        }
    }

    private static final String TAG = AccessTokenAPI.class.getSimpleName();
    public static final String ERR_NOT_FOUND_USER = "not_found_user";
    private static final String PASSWORD = "password";

    /**
     * Client IP and user agent, sent with the login and refresh requests but not with the
     * anonymous one.
     */
    private String ipAddress;
    private String userAgent;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever worker
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    public AccessTokenAPI(String ip, String userAgent) {
        ipAddress = ip;
        this.userAgent = userAgent;
    }

    /**
     * Blocking GET that returns null on an IOException, a null body or JSON that cannot be parsed,
     * and otherwise a token marked anonymous.
     */
    public AccessTokenDTO getAnonymousAccessToken() {
        try {
            AccessTokenDTO result = null;
            String resp = doGet(URIBuildHelper.createGetAnonymousTokenUri()).getContent();
            if (resp != null) {
                try {
                    JSONObject jo = new JSONObject(resp);
                    result = new AccessTokenDTO(jo);
                    result.setAnonymous(true);
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e);
                    result = null;
                }
            }
            return result;

        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return null;
    }

    /**
     * Blocking login that returns null when the POST throws or when the body is missing or cannot
     * be turned into an AccessTokenDTO.
     */
    public AccessTokenDTO getAccessToken(String username, String password) {
        AccessTokenDTO result = null;
        HTTPResult httpResult = getAccessTokenHttpResult(username, password);
        result = parseAccessTokenResult(httpResult, false);
        return result;
    }

    /**
     * Returns the raw HTTPResult, or null when building the body or sending the request throws.
     */
    private HTTPResult getAccessTokenHttpResult(String username, String password) {
        HTTPResult result = null;
        try{
            // The password goes in the body, not in the URL, where logs, proxies and caches keep it.
            JSONObject body = new JSONObject().put(PASSWORD, password);
            result = doPost(URIBuildHelper.createGetUserTokenUri(username, ipAddress, userAgent), body.toString());
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e);
        }
        return result;
    }

    @Nullable
    private AccessTokenDTO parseAccessTokenResult(HTTPResult accessTokenHttpResult, boolean anonymous) {
        String resp = accessTokenHttpResult != null ? accessTokenHttpResult.getContent() : null;
        AccessTokenDTO result = null;
        if (resp != null) {
            try {
                JSONObject jo = new JSONObject(resp);
                result = new AccessTokenDTO(jo);
                result.setAnonymous(false);
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e);
                result = null;
            }
        }
        return result;
    }

    /**
     * Drops the AuthResult state and returns only its token, so DENIED and ERROR both come back as
     * null.
     */
    public AccessTokenDTO getRefreshToken(AccessTokenDTO token) {
        return getRefreshTokenInternal(token).accessToken;
    }

    /**
     * The token must not be null, since its refresh token goes into the URL. The new token takes
     * the old token's anonymous flag; an IOException becomes ERROR and status handling is left to
     * parseResponse.
     */
    private AuthResult getRefreshTokenInternal(AccessTokenDTO token) {
        AuthResult result;

        try {
            String url = URIBuildHelper.createGetRefreshToken(token.getRefreshToken(), ipAddress, userAgent);
            HTTPResult httpResult = doGet(url);

            boolean anonymous = token.isAnonymous();
            result = parseResponse(httpResult, anonymous);
        } catch (IOException ioe) {
            Log.e(TAG, "IOException " + ioe);
            result = new AuthResult(AuthResult.State.ERROR, null);
        }

        return result;
    }

    /**
     * httpResult must not be null. A reply with no error and a parseable body gives SUCCESS; no
     * error with an empty or unparseable body gives ERROR; status 400 gives DENIED; any other
     * error gives ERROR.
     */
    private AuthResult parseResponse(HTTPResult httpResult, boolean anonymous) {
        AuthResult result;

        if (!httpResult.hasError()) {
            String content = httpResult.getContent();
            if (!Tools.isNullOrEmpty(content)) {
                AccessTokenDTO token = parseAccessToken(content, anonymous);

                result = new AuthResult(token != null ? AuthResult.State.SUCCESS : AuthResult.State.ERROR, token);
            } else {
                result = new AuthResult(AuthResult.State.ERROR, null);
            }
        } else if (httpResult.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            result = new AuthResult(AuthResult.State.DENIED, null);
        } else {
            result = new AuthResult(AuthResult.State.ERROR, null);
        }

        return result;
    }

    /**
     * Like parseAccessTokenResult, but it takes the body string and applies the given anonymous
     * flag; null or empty input returns null without parsing.
     */
    private AccessTokenDTO parseAccessToken(String resp, boolean anonymous) {
        AccessTokenDTO result;
        if (Tools.isNullOrEmpty(resp)) {
            result = null;
        } else {
            try {
                JSONObject jo = new JSONObject(resp);
                result = new AccessTokenDTO(jo);
                result.setAnonymous(anonymous);
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e);
                result = null;
            }
        }

        return result;
    }

    /**
     * Does nothing when the processor or the token is null. The callback runs on the worker thread
     * and receives the anonymous argument, not the token's own flag; a failed refresh arrives as a
     * null token.
     */
    public void loadRefreshToken(final TokenProcessor processor, final AccessTokenDTO token,
            final boolean anonymous) {
        if (processor != null && token != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {

                    // Cancellation is checked only before the request, so a cancel during the
                    // request still reaches the processor.
                    if (!isCanceled()) {
                        final AccessTokenDTO refreshToken = getRefreshToken(token);
                        processor.tokenLoaded(refreshToken, anonymous, null);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Unlike the other processor variants, a null processor fails at once with NullTokenProcessor
     * on the calling thread.
     */
    public void loadAnonymousAccessToken(final TokenProcessor processor) {
        if (processor == null) {
            throw new NullTokenProcessor();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    AccessTokenDTO anonymousAccessToken = getAnonymousAccessToken();
                    processor.tokenLoaded(anonymousAccessToken, true, null);
                }
            }
        };
        thread.start();
    }

    /**
     * The only TokenProcessor variant that posts its callback to the main looper and passes on the
     * raw HTTPResult, so the receiver can inspect the status even when the token is null.
     */
    public void loadLoginAccessToken(final TokenProcessor processor, final String username,
            final String password) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    final HTTPResult httpResult = getAccessTokenHttpResult(username, password);
                    final AccessTokenDTO accessToken = parseAccessTokenResult(httpResult, false);

                    if (!isCanceled()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCanceled()) {
                                    processor.tokenLoaded(accessToken, false, httpResult);
                                }
                            }
                        });
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * The listener gets the full AuthResult and can tell DENIED from ERROR. tokenOld must not be
     * null.
     */
    public void loadRefreshToken(final TokenLoadingListener listener, final AccessTokenDTO tokenOld) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    AuthResult result = getRefreshTokenInternal(tokenOld);

                    notifyListener(listener, result);
                }
            }
        };
        thread.start();
    }

    /**
     * Reports SUCCESS with the new token, or ERROR when getAnonymousAccessToken returns null;
     * DENIED never occurs here.
     */
    public void loadAnonymousAccessToken(final TokenLoadingListener listener) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    AccessTokenDTO tokenNew = getAnonymousAccessToken();
                    if (tokenNew != null) {
                        notifyListener(listener, new AuthResult(AuthResult.State.SUCCESS, tokenNew));
                    } else {
                        notifyListener(listener, new AuthResult(AuthResult.State.ERROR, null));
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Login failures of every kind arrive as ERROR with a null token, and the HTTP status is not
     * passed on.
     */
    public void loadLoginAccessToken(final TokenLoadingListener listener, final String username,
            final String password) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    AccessTokenDTO tokenNew = getAccessToken(username, password);
                    if (tokenNew != null) {
                        notifyListener(listener, new AuthResult(AuthResult.State.SUCCESS, tokenNew));
                    } else {
                        notifyListener(listener, new AuthResult(AuthResult.State.ERROR, null));
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Checks cancellation on the worker before posting and again on the main thread, so a cancel
     * between the two still suppresses the callback.
     */
    private void notifyListener(final TokenLoadingListener listener, final AuthResult result) {
        if (!isCanceled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCanceled()) {
                        listener.onResult(result);
                    }
                }
            });
        }

    }

    public interface TokenLoadingListener {
        void onResult(AuthResult result);
    }
}
