/*
 * Signs a user in with a login and password through AccessTokenAPI, tracking a State (INITIAL,
 * PROGRESS, FINISHED) and a Result. Each change is announced by posting an empty
 * SignInNormalStateChangedEvent on this manager's own bus, so listeners read getState and
 * getResult afterwards. startLogin resets, issues the request and moves to PROGRESS. The
 * asynchronous tokenLoaded callback then finishes the attempt. On success the token is handed to
 * the auth manager, analytics is informed, and the login is stored in preferences as either a
 * username or an email.
 */
package com.ixnevio.azubutv.comm.backend.auth.signin;

import android.support.annotation.NonNull;

import com.ixnevio.azubutv.comm.AccessTokenAPI;
import com.ixnevio.azubutv.comm.IxnevioError;
import com.ixnevio.azubutv.comm.HTTPResult;
import com.ixnevio.azubutv.comm.TokenProcessor;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.auth.FieldValidator;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

public class SignInManagerNormal implements EventEmitter {
    public static final String TAG = SignInManagerNormal.class.getSimpleName();

    public enum Result { UNAVAILABLE,
        SUCCESS,
        NETWORK_ERROR,
        INVALID_CREDENTIALS
    };

    public enum State {
        INITIAL,
        PROGRESS,
        FINISHED
    }

    private final Container container;
    /**
     * Holds the in-flight request so reset can cancel it; null when nothing is pending.
     */
    private AccessTokenAPI accessTokenApi;
    private State state;
    private Result result;
    /**
     * Login of the current attempt, kept so saveSuccessfulLogin can store it once the token
     * arrives; cleared by reset.
     */
    private String login;
    private boolean log = true;
    private final EventBus eventBus = EventBusCreator.createDefault();

    public SignInManagerNormal(Container container) {
        this.container = container;
        reset();
    }

    /**
     * Cancels any pending request and returns to INITIAL/UNAVAILABLE. An event is posted only when
     * the state really changes, and stateOld is null only when called from the constructor, so
     * construction posts nothing.
     */
    public void reset() {
        State stateOld = state;
        if (accessTokenApi != null) {
            accessTokenApi.cancel();
            accessTokenApi = null;
        }
        state = State.INITIAL;
        result = Result.UNAVAILABLE;
        login = null;

        if (stateOld != state && stateOld != null) {
            notifyListeners();
        }
    }

    public void startLogin(String login, String password) {
        // Cancels any earlier attempt so its late callback cannot be mixed with this one.
        reset();
        this.login = login;
        accessTokenApi = new AccessTokenAPI(Tools.getIPAddress(true), Tools.getUserAgent());
        accessTokenApi.loadLoginAccessToken(new TokenProcessor() {
            @Override
            public void tokenLoaded(AccessTokenDTO token, boolean anonymous, HTTPResult httpResult) {
                tokenLoadingFinished(token, httpResult);
            }

            @Override
            public void checkForToken(String username, String password) {
                //Not needed for login.
            }
        }, login, password);


        // PROGRESS is set and posted only after the request has been issued.
        state = State.PROGRESS;
        notifyListeners();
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
     * A null token means failure. A null httpResult or a network error gives NETWORK_ERROR. Every
     * error reported by the API, whether not_found_user or anything else, ends as
     * INVALID_CREDENTIALS.
     */
    private void tokenLoadingFinished(AccessTokenDTO token, HTTPResult httpResult) {
        // Set first so every branch below posts FINISHED together with its result.
        state = State.FINISHED;
        if (token != null) {
            container.getBackend().getAuthManager().setLoggedUserAccessToken(token);
            container.getAnalytics().informUserLoggedIn();
            saveSuccessfulLogin();
            result = Result.SUCCESS;
            notifyListeners();
        } else {
            container.getAnalytics().logLoginError();
            String ixnevioErrorCode = null;
            if (httpResult != null && !httpResult.isNetworkError()) {

                IxnevioError errorContent = httpResult.getErrorContent();

                //Here we determine if we have failed just because user's
                //account is not registered in the ixnevio.tv, or it is some another error.
                if (errorContent != null) {
                    ixnevioErrorCode = errorContent.getErrorCode();
                }

                boolean isUserNotFound = "not_found_user".equalsIgnoreCase(ixnevioErrorCode);

                if (isUserNotFound) {
                    result = Result.INVALID_CREDENTIALS;
                    notifyListeners();
                } else {
                    result = Result.INVALID_CREDENTIALS;
                    notifyListeners();
                }
            } else {
                result = Result.NETWORK_ERROR;
                notifyListeners();
            }
        }
    }

    /**
     * Stores the login under the username key when FieldValidator.isUserName accepts it. Any other
     * value is stored as the last email.
     */
    private void saveSuccessfulLogin() {
        PrefManager prefManager = Container.getInstance().getPrefManager();
        // login is null only after a reset, and then nothing is saved.
        if (login != null) {
            if (FieldValidator.isUserName(login)) {
                prefManager.putLastSuccessfulUsername(login);
            } else {
                prefManager.putLastSuccessfulEmail(login);
            }
        }
    }

    /**
     * Returns the last login (username or email) that signed in successfully.
     */
    public String getSavedLogin() {
        return container.getPrefManager().getLastSuccessfullLogin();
    }

    /**
     * Posts a new empty event on each change; the debug log records the state and result being
     * announced.
     */
    private void notifyListeners() {
        if (log) Log.d(TAG, "notifyListeners() state = " + state + " result = " + result);
        eventBus.post(new SignInNormalStateChangedEvent());
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }
}
