/*
 * Keeps the app's current access token in a small state machine of inner State subclasses, saves
 * it through PrefManager and announces changes on its own EventBus. getAccessToken hands off to
 * the current state, and that getter may itself replace AuthManager.state. EmptyState reads the
 * stored token, TokenState checks expiry and refresh timing, and LoadingAnonymousState and
 * RefreshingState send network requests whose listeners install a TokenState on success. Building
 * any State first cleans up the state it replaces, which cancels that state's request and retrier.
 * Each token change posts a specific event and then posts AuthStateChangedEvent only if the
 * anonymous flag flipped.
 */
package com.ixnevio.azubutv.comm.backend.auth;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.accessory.GenericNetworkRequestRetrier;
import com.ixnevio.azubutv.comm.AccessTokenAPI;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenClearedEvent;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenClearedExpiredEvent;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenLoadedAnonymousEvent;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenLoadedLoggedEvent;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenLoadedRefreshedEvent;
import com.ixnevio.azubutv.comm.backend.events.auth.AuthStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.global.ApiHttpAuthErrorListener;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

public class AuthManager implements EventEmitter, ApiHttpAuthErrorListener {
    private static final String TAG = AuthManager.class.getSimpleName();
    private final EventBus eventBus = EventBusCreator.createDefault();
    /**
     * Starts as EmptyState, so the first token read loads from preferences; while this initializer
     * runs the field is still null, which the State constructor allows for.
     */
    State state = new EmptyState();
    private final Backend backend;
    private final PrefManager prefManager;
    /**
     * Last anonymity value announced; checkAuthStateChange compares against it to decide whether
     * to post AuthStateChangedEvent.
     */
    private boolean anonymous;

    public AuthManager(Backend backend) {
        this.backend = backend;
        this.prefManager = backend.getPrefManager();
        // Must follow the prefManager assignment because EmptyState.getAccessToken reads the
        // stored token; with nothing valid stored, this call already starts an anonymous token
        // request.
        anonymous = isAnonymous();
    }

    @Nullable
    public AccessTokenDTO getAccessToken() {
        return state.getAccessToken();
    }

    public void clearAccessToken() {
        // Replacing the state cancels any pending request of the old state; the later auth-state
        // check then runs EmptyState against the now empty store, which starts a new anonymous
        // load.
        clearStored();
        state = new EmptyState();
        notifyListeners(new AccessTokenClearedEvent());
    }

    public void setLoggedUserAccessToken(AccessTokenDTO token) {
        if (token == null) {
            throw new IllegalArgumentException("Token can't be null!");
        }
        store(token);
        state = new TokenState(token);
        notifyListeners(new AccessTokenLoadedLoggedEvent());
    }

    public boolean isAnonymous() {
        AccessTokenDTO accessToken = getAccessToken();
        // A missing token counts as anonymous, so a logged-in user whose token expired reads as
        // anonymous.
        return accessToken == null || accessToken.isAnonymous();
    }

    private void store(AccessTokenDTO accessToken) {
        prefManager.put(accessToken);
    }

    private AccessTokenDTO getStored() {
        return prefManager.getAccessToken();
    }

    private void clearStored() {
        prefManager.removeAccessToken();
    }

    private AccessTokenAPI createAccessTokenAPI() {
        return new AccessTokenAPI(Tools.getIPAddress(true), Tools.getUserAgent());
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    private void notifyListeners(AccessTokenChangedEvent event) {
        // The specific event is posted before the anonymity check, so listeners see, for example,
        // AccessTokenLoadedLoggedEvent before AuthStateChangedEvent.
        eventBus.post(event);
        checkAuthStateChange();
    }

    @Override
    public void onAuthError(String url) {
        // Any exception, including a NullPointerException from a null url, is logged here and
        // never reaches the caller reporting the error.
        try {
            handleAuthError(url);
        } catch (Exception e) {
            Log.wtf(TAG, e);
        }
    }

    private void handleAuthError(String url) {
        AccessTokenDTO currentToken = getAccessToken();
        if (currentToken != null) {
            String currentTokenString = currentToken.getAccessToken();
            if (!Tools.isNullOrEmpty(currentTokenString)) {
                // Only an error on a request that carried the current token clears it; for token
                // "abc", a failing URL containing "abc" clears it, while one made with an older
                // token does not.
                if (url.contains(currentTokenString)) {
                    Log.e(TAG, "Auth error, cleaning token");
                    // current token was rejected
                    clearAccessToken();
                }
            }
        }
    }

    /**
     * Public so callers can resync the flag; for example, anonymous is true, a logged token is
     * set, isAnonymous now returns false, the flag updates and one event is posted.
     */
    public void checkAuthStateChange() {
        boolean stateOld = anonymous;
        boolean stateNew = isAnonymous();
        if (stateOld != stateNew) {
            anonymous = stateNew;
            eventBus.post(new AuthStateChangedEvent());
        }
    }

    /**
     * Inner class, so each state reads and replaces the enclosing manager's state field directly.
     */
    abstract class State {

        public abstract AccessTokenDTO getAccessToken();

        protected State() {
            // Runs before the new object is assigned, so AuthManager.this.state still points to
            // the outgoing state and its cleanUp cancels that state's work.
            if (AuthManager.this.state != null) {
                AuthManager.this.state.cleanUp();
            }

            Log.d(TAG, "Entering " + this.getClass().getSimpleName());
        }

        protected void cleanUp() {

        }

        /**
         * Checks whether given token is expired. If yes, it clears the stored token and loads anonymous.
         */
        protected boolean checkExpire(AccessTokenDTO token) {
            // Applies to logged-in and anonymous tokens alike: an expired token always falls back
            // to loading an anonymous one, and callers return null when this is true.
            if (token.isExpired()) {
                AuthManager.this.store(null);
                AuthManager.this.state = new LoadingAnonymousState();
                notifyListeners(new AccessTokenClearedExpiredEvent());
                return true;
            }
            return false;
        }

    }

    /**
     * First, we need to check for already stored token.
     * If no, fire new request.
     * If loaded is expired, create new request.
     */
    class EmptyState extends State {
        @Override
        public AccessTokenDTO getAccessToken() {
            AccessTokenDTO res = null;
            // No event is posted on these transitions; for a valid stored token the reply comes
            // from TokenState, which may itself start a refresh.
            AccessTokenDTO token = getStored();
            if (token != null) {
                if (token.isExpired()) {
                    // stored token is expired, this is an initial load from disk, which also contained expired token
                    store(null);
                    AuthManager.this.state = new LoadingAnonymousState();
                } else {
                    AuthManager.this.state = new TokenState(token);
                    res = AuthManager.this.state.getAccessToken();
                }
            } else {
                AuthManager.this.state = new LoadingAnonymousState();
            }

            return res;
        }
    }

    /**
     * Loading anonymous token; an optional temporary token is served until it expires.
     */
    class LoadingAnonymousState extends State {
        private AccessTokenAPI api;
        /**
         * Created on the first failure and reused, so repeated failures all report to the same
         * retrier instance.
         */
        private GenericNetworkRequestRetrier retrier;
        private AccessTokenAPI.TokenLoadingListener apiListener = new AccessTokenAPI.TokenLoadingListener() {
            @Override
            public void onResult(AccessTokenAPI.AuthResult result) {
                switch (result.state) {
                    case SUCCESS:
                        AuthManager.this.store(result.accessToken);
                        AuthManager.this.state = new TokenState(result.accessToken);
                        notifyListeners(new AccessTokenLoadedAnonymousEvent());
                        break;
                    // Denied and error replies are handled alike here; both schedule another
                    // anonymous request through the retrier.
                    case DENIED:
                    case ERROR:
                        if (retrier == null) {
                            retrier = new GenericNetworkRequestRetrier(new GenericNetworkRequestRetrier.Requester() {
                                @Override
                                public void onRetry() {
                                    loadAnonymous();
                                }
                            });
                        }

                        retrier.onFailed();
                        break;
                    default:
                        break;
                }

            }
        };
        /**
         * Old anonymous token that is due for refresh, served until it expires; null when no token
         * exists yet.
         */
        private AccessTokenDTO tempAccessToken;

        LoadingAnonymousState() {
            this(null);
        }

        LoadingAnonymousState(AccessTokenDTO temp) {
            tempAccessToken = temp;
            // Every construction immediately sends a request, so creating this state is never free
            // of network traffic.
            loadAnonymous();
        }

        private void loadAnonymous() {
            // Keeps the latest request so cleanUp can cancel it; a retry replaces the previous
            // one.
            api = createAccessTokenAPI();
            api.loadAnonymousAccessToken(apiListener);
        }

        @Override
        protected void cleanUp() {
            if (api != null) {
                api.cancel();
                api = null;
            }

            if (retrier != null) {
                retrier.clear();
                retrier = null;
            }
        }

        @Override
        public AccessTokenDTO getAccessToken() {
            // If the temporary token has expired, checkExpire swaps in a fresh
            // LoadingAnonymousState, which cancels this one and posts
            // AccessTokenClearedExpiredEvent, and null is returned.
            return tempAccessToken == null || checkExpire(tempAccessToken) ? null : tempAccessToken;
        }
    }

    /**
     * Refreshing user's token. Existing token is due for refresh and is served until it expires.
     */
    class RefreshingState extends State {
        private AccessTokenAPI api;
        private GenericNetworkRequestRetrier retrier;
        private AccessTokenAPI.TokenLoadingListener apiListener = new AccessTokenAPI.TokenLoadingListener() {
            @Override
            public void onResult(AccessTokenAPI.AuthResult result) {
                switch (result.state) {
                    case SUCCESS:
                        AuthManager.this.store(result.accessToken);
                        AuthManager.this.state = new TokenState(result.accessToken);
                        notifyListeners(new AccessTokenLoadedRefreshedEvent());
                        break;
                    // A denied refresh is not retried; if the token is not yet expired, the state
                    // stays put and keeps serving it until a later expiry check replaces it.
                    case DENIED:
                        // just check that we are really working with expired token
                        if (!checkExpire(accessToken)) {
                            Log.ae("Failed to refresh access token which isn't expired");
                        }
                        break;
                    case ERROR:
                        if (retrier == null) {
                            retrier = new GenericNetworkRequestRetrier(new GenericNetworkRequestRetrier.Requester() {
                                @Override
                                public void onRetry() {
                                    // Rechecks expiry before each retry, so once the token expires
                                    // the state switches to an anonymous load instead of
                                    // refreshing again.
                                    if (!checkExpire(accessToken)) {
                                        refreshToken();
                                    }
                                }
                            });
                        }

                        retrier.onFailed();
                        break;
                    default:
                        break;
                }

            }
        };
        private final AccessTokenDTO accessToken;

        RefreshingState(AccessTokenDTO accessToken) {
            this.accessToken = accessToken;
            refreshToken();
        }

        private void refreshToken() {
            api = createAccessTokenAPI();
            api.loadRefreshToken(apiListener, accessToken);
        }

        @Override
        public AccessTokenDTO getAccessToken() {
            return checkExpire(accessToken) ? null : accessToken;
        }

        @Override
        protected void cleanUp() {
            if (api != null) {
                api.cancel();
                api = null;
            }

            if (retrier != null) {
                retrier.clear();
                retrier = null;
            }
        }
    }

    /**
     * Existing token, might be already expired or valid (getter will check). If due for refresh, switch to proper
     * loading state.
     */
    class TokenState extends State {
        private final AccessTokenDTO accessToken;

        TokenState(AccessTokenDTO token) {
            accessToken = token;
        }

        @Override
        public AccessTokenDTO getAccessToken() {
            // Expiry is tested before refresh timing, so an expired token never triggers a
            // refresh.
            if (checkExpire(accessToken)) {
                return null;
            }

            // Anonymous tokens are replaced by a new anonymous load that serves the old one
            // meanwhile; logged-in tokens go through a refresh request.
            if (accessToken.isTimeToRefresh()) {
                if (accessToken.isAnonymous()) {
                    AuthManager.this.state = new LoadingAnonymousState(accessToken);
                } else {
                    AuthManager.this.state = new RefreshingState(accessToken);
                }
                // Asks the new state, so the caller still gets the old token while it is unexpired
                // instead of null.
                return AuthManager.this.state.getAccessToken();
            }

            return accessToken;
        }
    }

}
