/*
 * Finishes a Facebook signup through a registration form. proceed() stores the token and email
 * from the Facebook check and announces FACEBOOK_FORM. submitFbSignUpToApi() copies them into the
 * user data and sends the registration on a background AsyncTask. onPostExecute() turns the
 * response into FINISHED plus a Result and keeps the API error code and description. Each change
 * posts SignUpStateChangedEvent on the shared bus.
 */
package com.ixnevio.azubutv.comm.backend.auth.signup;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.ixnevio.azubutv.comm.IxnevioError;
import com.ixnevio.azubutv.comm.HTTPResult;
import com.ixnevio.azubutv.comm.UserRegistrationAPI;
import com.ixnevio.azubutv.comm.analytics.Analytics;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

/**
 * Centralizes facebook / ixnevio registration logic
 * <p/>
 * - submits ixnevio registration
 * - handles result errors and notifies it
 */
public class SignUpManagerFacebookForm {

    public static final String TAG = SignUpManagerFacebook.class.getSimpleName();
    private boolean log = true;

    private final EventBus eventBus;
    private final Container container;
    private final Analytics analytics;

    /**
     * Set only by proceed() and cleared by reset(); submitFbSignUpToApi() writes them into the
     * user.
     */
    private String facebookToken;
    private String facebookEmail;
    private AsyncTask<Void, Void, HTTPResult> fbSignUpApiRequest;

    private State state;
    private Result result;
    /**
     * Filled from the body of a failed registration response; the description is exposed through
     * getErrorDescription().
     */
    private String errorCode;
    private String errorDescription;

    public SignUpManagerFacebookForm(EventBus eventBus, Container container) {
        this.eventBus = eventBus;
        this.container = container;
        analytics = container.getAnalytics();
        reset();
    }

    public void reset() {
        State stateOld = state;

        if (fbSignUpApiRequest != null) {
            fbSignUpApiRequest.cancel(true);
            fbSignUpApiRequest = null;
        }
        facebookToken = null;
        facebookEmail = null;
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

    /**
     * Must run before submitFbSignUpToApi(), which otherwise sends a null email and token. Only
     * the active method is announced here; the state stays as it was.
     */
    public void proceed(String facebookToken, String facebookEmail) {
        this.facebookToken = facebookToken;
        this.facebookEmail = facebookEmail;

        eventBus.post(new SignUpMethodActivatedEvent(SignUpMethod.FACEBOOK_FORM));
        notifyListeners();
    }

    public void submitFbSignUpToApi(UserDTO user) {
        // The caller's user object is modified: its email and social token are replaced with the
        // stored Facebook values.
        user.setEmail(facebookEmail);
        user.setSocialServiceToken(facebookToken);

        fbSignUpApiRequest = new AsyncTask<Void, Void, HTTPResult>() {
            @Override
            protected HTTPResult doInBackground(Void... params) {
                AccessTokenDTO accessToken = container.getBackend().getAuthManager().getAccessToken();
                // A missing access token yields null, which onPostExecute reports as
                // NETWORK_ERROR.
                if (accessToken == null) {
                    return null;
                }
                UserRegistrationAPI api = new UserRegistrationAPI(Tools.getIPAddress(true), Tools.getUserAgent());
                return api.postFacebookRegistration(accessToken, user);
            }

            @Override
            protected void onPostExecute(HTTPResult httpResult) {
                // A task cancelled by reset() leaves state and result untouched.
                if (isCancelled())
                    return;

                state = State.FINISHED;
                if (httpResult == null || httpResult.hasError()) {
                    analytics.logRegistrationError();
                    // Null and network failures both map to NETWORK_ERROR; only other errors go on
                    // to read the error body.
                    if (httpResult == null || httpResult.isNetworkError()) {
                        result = Result.NETWORK_ERROR;
                        notifyListeners();
                        return;
                    }

                    IxnevioError errorContent = httpResult.getErrorContent();
                    errorCode = errorContent != null ? errorContent.getErrorCode() : null;
                    errorDescription = errorContent != null ? errorContent.getErrorDescription() : null;

                    // The first three checks compare the error code ignoring case, and the last
                    // compares the whole description text. Codes are tested first, so a body with
                    // code invalid_value_email_alredy_exist gives EMAIL_ALREADY_EXISTS whatever
                    // its description says. Anything unmatched, including a null code and
                    // description, gives UNKNOWN_API_ERROR.
                    if ("invalid_value_username_alredy_exist".equalsIgnoreCase(errorCode)) {
                        result = Result.USERNAME_ALREADY_EXISTS;
                    } else if ("invalid_value_username_equal_reservedword".equalsIgnoreCase(errorCode)) {
                        result = Result.USERNAME_EQUAL_RESERVEDWORD;
                    } else if ("invalid_value_email_alredy_exist".equalsIgnoreCase(errorCode)) {
                        result = Result.EMAIL_ALREADY_EXISTS;
                    } else if ("Invalid value. Only alphanumeric symbols are allowed for username.".equalsIgnoreCase(errorDescription)) {
                        result = Result.USERNAME_NOT_ALPHANUMERIC;
                    } else {
                        result = Result.UNKNOWN_API_ERROR;
                    }
                    notifyListeners();

                } else {
                    result = Result.SUCCESS;
                    notifyListeners();
                }
            }
        };
        // When called on the main thread, onPostExecute cannot run before this method returns, so
        // PROGRESS is always posted before FINISHED.
        fbSignUpApiRequest.execute();

        state = State.PROGRESS;
        notifyListeners();
    }

    private void notifyListeners() {
        if (log)
            Log.d(TAG, "notifyListeners() state = " + state + " result = " + result);

        eventBus.post(new SignUpStateChangedEvent());
    }

    public String getErrorDescription() {
        return errorDescription;
    }


    public enum State {
        INITIAL,
        PROGRESS,
        FINISHED
    }

    public enum Result {
        UNAVAILABLE, SUCCESS, NETWORK_ERROR, USERNAME_ALREADY_EXISTS, EMAIL_ALREADY_EXISTS, USERNAME_NOT_ALPHANUMERIC, UNKNOWN_API_ERROR, USERNAME_EQUAL_RESERVEDWORD
    }
}
