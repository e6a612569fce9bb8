/*
 * Runs the plain email signup. submitEmailSignUpToApi() resets, marks PROGRESS, sends the
 * registration on a background AsyncTask and then announces the NORMAL method. onPostExecute()
 * sets FINISHED with a Result and logs analytics. Every change posts SignUpStateChangedEvent on
 * the shared bus for subscribers to read through the getters. reset() cancels a running task, and
 * its onCancelled() also cancels the registration API object.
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
 * Centralizes normal signup logic:
 * <p/>
 * - submits email registration to ixnevio server
 * - handles service results / errors and notifies it
 */
public class SignUpManagerNormal {

    public static final String TAG = SignUpManagerNormal.class.getSimpleName();
    private boolean log = true;

    private final EventBus eventBus;
    private final Container container;
    private final Analytics analytics;

    /**
     * Address of the current attempt; null before a submit and after reset().
     */
    private String email;
    private AsyncTask<Void, Void, HTTPResult> emailSignUpTask;

    private State state;
    private Result result;

    public SignUpManagerNormal(EventBus eventBus, Container container) {
        this.eventBus = eventBus;
        this.container = container;
        analytics = container.getAnalytics();
        reset();
    }

    public void reset() {
        State stateOld = state;

        if (emailSignUpTask != null) {
            emailSignUpTask.cancel(true);
            emailSignUpTask = null;
        }
        state = State.INITIAL;
        result = Result.UNAVAILABLE;
        email = null;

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

    public String getEmail() {
        return email;
    }

    public void submitEmailSignUpToApi(String email) {
        // Cancels an earlier task first; if that attempt had left INITIAL, this posts one extra
        // state event before the new PROGRESS one.
        reset();
        this.email = email;
        state = State.PROGRESS;

        UserDTO user = new UserDTO();
        user.setEmail(email);

        emailSignUpTask = new AsyncTask<Void, Void, HTTPResult>() {
            // Kept so onCancelled() can cancel the request object once it exists.
            private UserRegistrationAPI signupTask;

            @Override
            protected HTTPResult doInBackground(Void... params) {
                HTTPResult result = null;
                // Skips the request when the task was cancelled before it started running.
                if (!isCancelled()) {
                    AccessTokenDTO accessToken = container.getBackend().getAuthManager().getAccessToken();
                    // Without an access token the result stays null, which is reported as
                    // NETWORK_ERROR.
                    if (accessToken != null) {
                        signupTask = new UserRegistrationAPI(
                                Tools.getIPAddress(true),
                                Tools.getUserAgent());
                        result = signupTask.postRegistration(accessToken, user);
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(HTTPResult httpResult) {
                if (isCancelled())
                    return;

                // Every completion that was not cancelled ends in FINISHED; errors are logged to
                // analytics before the result is chosen.
                state = State.FINISHED;
                if (httpResult == null || httpResult.hasError()) {
                    analytics.logRegistrationError();
                    if (httpResult == null || httpResult.isNetworkError()) {
                        result = Result.NETWORK_ERROR;
                        notifyListeners();
                        return;
                    }

                    IxnevioError errorContent = httpResult.getErrorContent();
                    String errorCode = errorContent == null ? null : errorContent.getErrorCode();

                    // An exact, case-sensitive match on the code; a null code or any other value
                    // gives UNKNOWN_API_ERROR.
                    if ("invalid_value_email_alredy_exist".equals(errorCode)) {
                        result = Result.EMAIL_ALREADY_EXISTS;
                    } else {
                        result = Result.UNKNOWN_API_ERROR;
                    }
                    notifyListeners();

                } else {
                    // Only a successful registration is logged as sent.
                    analytics.logRegistrationSent();
                    result = Result.SUCCESS;
                    notifyListeners();
                }
            }

            @Override
            protected void onCancelled() {
                if (signupTask != null) {
                    signupTask.cancel();
                    signupTask = null;
                }
            }
        };
        emailSignUpTask.execute();

        // Posted after the task starts, with state already PROGRESS, so the following state event
        // reports PROGRESS under the NORMAL method.
        eventBus.post(new SignUpMethodActivatedEvent(SignUpMethod.NORMAL));
        notifyListeners();
    }

    private void notifyListeners() {
        if (log)
            Log.d(TAG, "notifyListeners() state = " + state + " result = " + result);

        eventBus.post(new SignUpStateChangedEvent());
    }


    public enum State {
        INITIAL,
        PROGRESS,
        FINISHED
    }

    public enum Result {
        UNAVAILABLE, SUCCESS, NETWORK_ERROR, EMAIL_ALREADY_EXISTS, UNKNOWN_API_ERROR
    }
}
