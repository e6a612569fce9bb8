package com.ixnevio.azubutv.comm.backend.auth.signin;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.ixnevio.azubutv.accessory.facebook.Facebook;
import com.ixnevio.azubutv.comm.IxnevioError;
import com.ixnevio.azubutv.comm.HTTPResult;
import com.ixnevio.azubutv.comm.TokenProcessor;
import com.ixnevio.azubutv.comm.UserRegistrationAPI;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.rest.CallWrapper;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.SocialServiceTokenCheckDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.SocialServiceTokenDTO;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs Facebook login, then trades the Facebook token for an Ixnevio access token. Each state change
 * posts a SignInFacebookStateChangedEvent on this manager's own bus.
 */
public class SignInManagerFacebook implements EventEmitter {
    public static final String TAG = SignInManagerFacebook.class.getSimpleName();

    public enum Result { UNAVAILABLE,
        SUCCESS,
        FACEBOOK_ERROR,
        NETWORK_ERROR,
        /**
         * The API reported that social service access is denied.
         */
        API_FB_ACCESS_DENIED,
        UNKNOWN_API_ERROR,
        /**
         * The API can't find the user, but the Facebook email is already present in the db.
         */
        NOT_REGISTERED_BUT_FB_EMAIL_ALREADY_IN_USE_IN_IXNEVIO,
        /**
         * The API can't find the user and the Facebook email is not present in the db.
         */
        NOT_REGISTERED,
    };

    public enum State {
        INITIAL,
        //Facebook login is in progress.
        FACEBOOK_PROGRESS,
        //Request to the ixnevio api server with the facebook token is in progress.
        IXNEVIO_PROGRESS,
        //Facebook login is finished, see the result.
        FINISHED
    }

    private final Container container;
    private UserRegistrationAPI accessTokenApi;
    private State state;
    private Result result;
    private boolean log = true;
    private final EventBus eventBus = EventBusCreator.createDefault();

    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            // Facebook succeeded; the Facebook token now goes to the Ixnevio API and state moves to
            // IXNEVIO_PROGRESS.
            loadIxnevioAccessToken(loginResult.getAccessToken().getToken());
        }

        @Override
        public void onCancel() {
            // A cancelled Facebook login returns to INITIAL with result UNAVAILABLE rather than
            // reporting an error.
            reset();
        }

        @Override
        public void onError(FacebookException error) {
            Log.ae("FacebookCallback.onError", error);
            state = State.FINISHED;
            result = Result.FACEBOOK_ERROR;
            notifyListeners();
        }
    };

    public SignInManagerFacebook(Container container) {
        this.container = container;
        reset();
    }

    /**
     * Drops any pending Ixnevio token request. Listeners are notified only when the state actually
     * changes. stateOld is null only during construction, so the constructor never posts an event.
     */
    public void reset() {
        State stateOld = state;
        if (accessTokenApi != null) {
            accessTokenApi.cancel();
            accessTokenApi = null;
        }
        state = State.INITIAL;
        result = Result.UNAVAILABLE;

        if (stateOld != state && stateOld != null) {
            notifyListeners();
        }
    }

    @NonNull
    public State getState() {
        return state;
    }

    @NonNull
    public Result getResult() {
        return result;
    }

    public void startFbLogin(Facebook facebook, Activity activity) {
        reset();
        // FACEBOOK_PROGRESS is set without a notification; listeners see it with the next event.
        state = State.FACEBOOK_PROGRESS;
        facebook.login(activity, facebookCallback);
    }

    public void startFbLogin(Facebook facebook, Fragment fragment) {
        reset();
        state = State.FACEBOOK_PROGRESS;
        facebook.login(fragment, facebookCallback);
    }

    /**
     * Skips the Facebook dialog when a Facebook token is already held. With no token, the state
     * stays INITIAL and nothing else happens.
     */
    public void tryFbAutoLogin() {
        reset();
        String accessToken = Facebook.getAccessToken();
        if (accessToken != null) {
            loadIxnevioAccessToken(accessToken);
        }
    }

    private void loadIxnevioAccessToken(final String facebookToken) {
        accessTokenApi = new UserRegistrationAPI(Tools.getIPAddress(true), Tools.getUserAgent());
        accessTokenApi.loadFacebookLoginToken(new TokenProcessor() {
            @Override
            public void tokenLoaded(AccessTokenDTO token, boolean anonymous, HTTPResult httpResult) {
                tokenLoadingFinished(token, httpResult, new  SocialServiceTokenDTO(facebookToken) );
            }

            @Override
            public void checkForToken(String username, String password) {
                //Not needed for login.
            }
        }, facebookToken);


        // IXNEVIO_PROGRESS is posted only after the request has been issued.
        state = State.IXNEVIO_PROGRESS;
        notifyListeners();
    }



    /**
     * Outcome mapping: a token gives SUCCESS; a null httpResult or a network error gives
     * NETWORK_ERROR; error code "not_found_user" triggers a further check; the access-denied
     * description gives API_FB_ACCESS_DENIED; anything else gives UNKNOWN_API_ERROR.
     */
    private void tokenLoadingFinished(AccessTokenDTO token, HTTPResult httpResult, SocialServiceTokenDTO facebookToken) {
        if (token != null) {
            container.getBackend().getAuthManager().setLoggedUserAccessToken(token);
            container.getAnalytics().informUserLoggedIn();
            state = State.FINISHED;
            result = Result.SUCCESS;
            notifyListeners();
        } else {
            container.getAnalytics().logLoginError();
            String ixnevioErrorCode = null;
            String ixnevioErrorDescription = null;
            if (httpResult != null && !httpResult.isNetworkError()) {

                IxnevioError errorContent = httpResult.getErrorContent();
                //Here we determine if we have failed just because user's
                //account is not registered in the ixnevio.tv, or it is some another error.
                if (errorContent != null) {
                    ixnevioErrorCode = errorContent.getErrorCode();
                    ixnevioErrorDescription = errorContent.getErrorDescription();
                }

                // Both comparisons ignore case and yield false for a null code or description. The
                // error code is checked before the description.
                boolean isUserNotFound = "not_found_user".equalsIgnoreCase(ixnevioErrorCode);
                boolean isAccessDenied = "Social service access is denied".equalsIgnoreCase(ixnevioErrorDescription);

                if (isUserNotFound) {
                    // The state stays IXNEVIO_PROGRESS until the follow-up check answers.
                    requestErrorReason(facebookToken);
                } else if (isAccessDenied) {
                    state = State.FINISHED;
                    result = Result.API_FB_ACCESS_DENIED;
                    notifyListeners();
                } else {
                    state = State.FINISHED;
                    result = Result.UNKNOWN_API_ERROR;
                    notifyListeners();
                }
            } else {
                state = State.FINISHED;
                result = Result.NETWORK_ERROR;
                notifyListeners();
            }
        }
    }

    /**
     * Asks the API whether the Facebook account's email is already used by an Ixnevio account, so
     * the UI can tell a plain sign-up from an email clash. This call needs the current access
     * token; without one it finishes with NETWORK_ERROR.
     */
    private void requestErrorReason(SocialServiceTokenDTO facebookToken) {
        AccessTokenDTO accessToken = container.getBackend().getAuthManager().getAccessToken();
        if (accessToken == null) {
            state = State.FINISHED;
            result = Result.NETWORK_ERROR;
            Log.wtf(TAG, new IllegalStateException("there is no access_token"));
            notifyListeners();
            return;
        }
        Call<SocialServiceTokenCheckDTO> ixnevioCall = container.getBackend().getRestApiService().postCheckFacebookUser(
                accessToken.getAccessToken(),
                facebookToken
        );
        Call<SocialServiceTokenCheckDTO> call = new CallWrapper<>(ixnevioCall);
        final UserRegistrationAPI requestApi = accessTokenApi;
        call.enqueue(new Callback<SocialServiceTokenCheckDTO>() {
            @Override
            public void onResponse(Response<SocialServiceTokenCheckDTO> response) {
                if (requestApi != accessTokenApi) return;
                if(response.isSuccess()) {
                    if(response.body().isEmailPresentInDb()) {
                        state = State.FINISHED;
                        result = Result.NOT_REGISTERED_BUT_FB_EMAIL_ALREADY_IN_USE_IN_IXNEVIO;
                        notifyListeners();
                    } else {
                        state = State.FINISHED;
                        result = Result.NOT_REGISTERED;
                        notifyListeners();
                    }
                } else {
                    // A non-success HTTP response is reported the same way as a transport failure:
                    // NETWORK_ERROR.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (requestApi != accessTokenApi) return;
                state = State.FINISHED;
                result = Result.NETWORK_ERROR;
                notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        if (log) Log.d(TAG, "notifyListeners() state = " + state + " result = " + result);
        eventBus.post(new SignInFacebookStateChangedEvent());
    }


    @Override
    public EventBus getEventBus() {
        return eventBus;
    }



}
