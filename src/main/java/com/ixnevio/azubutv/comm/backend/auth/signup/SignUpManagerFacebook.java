/*
 * Drives the Facebook part of signup as a chain of callbacks. startFbSignUp() logs in through
 * Facebook and keeps the token, and the email listener keeps the account email.
 * checkFbTokenInApiDb() then asks the backend whether that Facebook account or its email is
 * already known. Each step moves state forward and posts SignUpStateChangedEvent on the shared
 * bus, and subscribers read state, result, token and email through the getters. Every outcome ends
 * in FINISHED with a Result, except a cancelled login, which returns to INITIAL; reset() cancels
 * any pending email lookup or backend call and clears the data.
 */
package com.ixnevio.azubutv.comm.backend.auth.signup;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.ixnevio.azubutv.accessory.facebook.Facebook;
import com.ixnevio.azubutv.comm.HTTPResult;
import com.ixnevio.azubutv.comm.analytics.Analytics;
import com.ixnevio.azubutv.comm.backend.rest.CallWrapper;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.SocialServiceTokenCheckDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.SocialServiceTokenDTO;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.login.LoginResult;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Centralizes facebook signup logic:
 * <p/>
 * - get access_token from facebook
 * - get email from facebook
 * - check in api, if the user is already registered or the email is already in use
 * - keeps facebook states and notifies it
 */
public class SignUpManagerFacebook {

    public static final String TAG = SignUpManagerFacebook.class.getSimpleName();
    private boolean log = true;

    private final EventBus eventBus;
    private final Container container;
    private final Analytics analytics;

    /**
     * Filled on login success and sent to the backend check; null before that and after reset().
     */
    private String facebookToken;
    private String facebookEmail;
    /**
     * Kept so reset() can cancel the backend check while it is running.
     */
    private Call<SocialServiceTokenCheckDTO> apiDbFacebookCheckRequest;
    private AsyncTask<Void, Void, HTTPResult> fbSignUpApiRequest;
    /**
     * Kept so reset() can cancel an email lookup that is still pending.
     */
    private Facebook.ListenerDecorator<String, FacebookRequestError> facebookEmailListener;

    /**
     * Every path that sets result also sets FINISHED, so result is UNAVAILABLE in all other
     * states.
     */
    private State state;
    private Result result;

    public SignUpManagerFacebook(EventBus eventBus, Container container) {
        this.eventBus = eventBus;
        this.container = container;
        analytics = container.getAnalytics();
        reset();
    }

    public void reset() {
        State stateOld = state;

        // Pending work is cancelled before the fields are cleared, so a new attempt starts with no
        // request from the old one attached.
        if (facebookEmailListener != null) {
            facebookEmailListener.cancel();
            facebookEmailListener = null;
        }
        if (apiDbFacebookCheckRequest != null) {
            apiDbFacebookCheckRequest.cancel();
            apiDbFacebookCheckRequest = null;
        }
        if (fbSignUpApiRequest != null) {
            fbSignUpApiRequest.cancel(true);
            fbSignUpApiRequest = null;
        }
        facebookToken = null;
        facebookEmail = null;
        state = State.INITIAL;
        result = Result.UNAVAILABLE;

        // Posts only if the state actually changed and this is not the constructor call, where
        // state was still null.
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

    public String getFacebookToken() {
        return facebookToken;
    }

    public String getFacebookEmail() {
        return facebookEmail;
    }

    /**
     * Each attempt starts from reset(), which may notify if an earlier attempt was still running.
     * The flow runs FACEBOOK_PROGRESS, then the email lookup (FACEBOOK_NETWORKING), then the API
     * check (IXNEVIO_PROGRESS), then FINISHED with a Result.
     */
    public void startFbSignUp(Facebook facebook, Fragment fragment) {
        reset();
        state = State.FACEBOOK_PROGRESS;
        // Login is asynchronous; one of the three callbacks below continues the flow.
        facebook.login(fragment, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Stored first because the backend check sends this token.
                facebookToken = result.getAccessToken().getToken();
                requestEmailFromFb();
            }

            @Override
            public void onCancel() {
                // A cancelled login returns to INITIAL; reset() notifies because the state was
                // FACEBOOK_PROGRESS.
                reset();
            }

            @Override
            public void onError(FacebookException e) {
                Log.wtf(TAG, e);
                // A login failure ends the attempt with FACEBOOK_ERROR; no email lookup or backend
                // call follows.
                state = State.FINISHED;
                SignUpManagerFacebook.this.result = Result.FACEBOOK_ERROR;
                notifyListeners();
            }
        });

        // Posted before the state event, so SignUpManager has already switched to FACEBOOK_START
        // when subscribers handle the change.
        eventBus.post(new SignUpMethodActivatedEvent(SignUpMethod.FACEBOOK_START));
        notifyListeners();
    }

    private void requestEmailFromFb() {
        // The move to FACEBOOK_NETWORKING posts no event itself; the next event comes from the
        // email listener's result or error.
        Facebook.getEmail(getFacebookEmailListener());
        state = State.FACEBOOK_NETWORKING;
    }

    private Facebook.ListenerDecorator<String, FacebookRequestError> getFacebookEmailListener() {
        // A new decorator replaces the field on each lookup, so reset() cancels the latest one.
        facebookEmailListener = new Facebook.ListenerDecorator<>(new Facebook.Listener<String, FacebookRequestError>() {
            @Override
            public void onResult(String email) {
                // A null or empty email ends the attempt with ERROR_FB_ACCOUNT_WITHOUT_EMAIL, and
                // the backend is not asked.
                if (Tools.isNullOrEmpty(email)) {
                    state = State.FINISHED;
                    SignUpManagerFacebook.this.result = Result.ERROR_FB_ACCOUNT_WITHOUT_EMAIL;
                    notifyListeners();
                } else {
                    facebookEmail = email;
                    checkFbTokenInApiDb();
                }
            }

            @Override
            public void onError(FacebookRequestError error) {
                state = State.FINISHED;
                SignUpManagerFacebook.this.result = Result.FACEBOOK_ERROR;
                notifyListeners();
            }
        });
        return facebookEmailListener;
    }

    private void checkFbTokenInApiDb() {
        // The backend call needs the app's own access token; without it the attempt ends as
        // WEIRD_ERROR before any request is made.
        AccessTokenDTO accessToken = container.getBackend().getAuthManager().getAccessToken();
        if (accessToken == null) {
            Log.wtf(TAG, new IllegalStateException("there is no access_token"));
            state = State.FINISHED;
            result = Result.WEIRD_ERROR;
            notifyListeners();
            return;
        }

        // Progress is announced before the request is queued, so subscribers see IXNEVIO_PROGRESS
        // while the call runs.
        state = State.IXNEVIO_PROGRESS;
        notifyListeners();

        apiDbFacebookCheckRequest = Container.getInstance().getBackend()
                .getRestApiService().postCheckFacebookUser(
                        accessToken.getAccessToken(),
                        new SocialServiceTokenDTO(facebookToken));
        // The field is overwritten with the wrapper, so the call that reset() cancels is the one
        // that was enqueued.
        apiDbFacebookCheckRequest = new CallWrapper<>(apiDbFacebookCheckRequest);
        apiDbFacebookCheckRequest.enqueue(createApiDbCheckCallback());
    }

    @NonNull
    private Callback<SocialServiceTokenCheckDTO> createApiDbCheckCallback() {
        return new Callback<SocialServiceTokenCheckDTO>() {
            @Override
            public void onResponse(Response<SocialServiceTokenCheckDTO> response) {
                // A non-success HTTP response is handled like a transport failure and reported as
                // NETWORK_ERROR.
                if (response.isSuccess()) {
                    SocialServiceTokenCheckDTO responseData = response.body();
                    Log.d(TAG, "email in DB: " + responseData.isEmailPresentInDb());
                    Log.d(TAG, "facebook_id in DB: " + responseData.isFacebookIdPresentInDb());

                    // The Facebook id check wins: if both flags are true the result is
                    // ALREADY_REGISTERED. FB_EMAIL_ALREADY_IN_USE_IN_IXNEVIO applies only when the
                    // id is unknown but the email is taken, and SUCCESS means neither is known.
                    if (responseData.isFacebookIdPresentInDb()) {
                        state = State.FINISHED;
                        result = Result.ALREADY_REGISTERED;
                        notifyListeners();
                    } else if (responseData.isEmailPresentInDb()) {
                        state = State.FINISHED;
                        result = Result.FB_EMAIL_ALREADY_IN_USE_IN_IXNEVIO;
                        notifyListeners();
                    } else {
                        state = State.FINISHED;
                        result = Result.SUCCESS;
                        notifyListeners();
                    }
                } else {
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                state = State.FINISHED;
                result = Result.NETWORK_ERROR;
                notifyListeners();
            }
        };
    }

    private void notifyListeners() {
        if (log)
            Log.d(TAG, "notifyListeners() state = " + state + " result = " + result);

        eventBus.post(new SignUpStateChangedEvent());
    }

    /**
     * Listed in the order the flow passes through them.
     */
    public enum State {
        INITIAL,
        FACEBOOK_PROGRESS,
        FACEBOOK_NETWORKING,
        IXNEVIO_PROGRESS,
        FINISHED
    }

    public enum Result {
        UNAVAILABLE, SUCCESS, FACEBOOK_ERROR, NETWORK_ERROR, ERROR_FB_ACCOUNT_WITHOUT_EMAIL, WEIRD_ERROR, ALREADY_REGISTERED, FB_EMAIL_ALREADY_IN_USE_IN_IXNEVIO
    }
}
