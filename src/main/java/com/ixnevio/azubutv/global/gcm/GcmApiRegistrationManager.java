/*
 * Sends the device's GCM token to the backend under the current access token, retrying until it
 * succeeds or cannot succeed. tryStart runs once: it starts the first attempt and subscribes to
 * access-token changes. Each token change, or an outside call to resetRegistration, cancels the
 * running retrier and starts a new one. Each attempt fetches the token on a background executor.
 * It then does one of three things: stops if the stored pair already matches, posts the token
 * through the REST service, or stops when Play Services is missing. The pair is saved to
 * preferences only after a successful post.
 */
package com.ixnevio.azubutv.global.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.RetrierTask;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent;
import com.ixnevio.azubutv.comm.backend.rest.CallWrapper;
import com.ixnevio.azubutv.comm.backend.rest.RestApiService;
import com.ixnevio.azubutv.comm.backend.rest.model.GcmApiRegistrationRequestDTO;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.utils.ConnectionResultEnum;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GcmApiRegistrationManager {

    public static final String TAG = GcmApiRegistrationManager.class.getSimpleName();
    /**
     * Upper bound on the retrier's delay while the app is in the foreground and connected, one
     * hour expressed in milliseconds.
     */
    public static final long MAX_RETRY_DELAY_FOREGROUND = TimeUnit.HOURS.toMillis(1);

    private final Context context;
    private final PrefManager prefManager;
    private final AuthManager authManager;
    private final RestApiService restApiService;

    /**
     * The single current retrier; it is replaced on each reset and is null before the first
     * attempt or after cancel.
     */
    private RetrierTask retrierTask;

    /**
     * Guards tryStart so the first attempt and the event-bus subscription happen only once per
     * instance.
     */
    private boolean started;

    public GcmApiRegistrationManager(Context context, PrefManager prefManager, AuthManager authManager, RestApiService restApiService) {
        this.context = context;
        this.prefManager = prefManager;
        this.authManager = authManager;
        this.restApiService = restApiService;
    }

    /**
     * Delivered by the auth event bus after tryStart registers this object. A new access token no
     * longer matches the stored pair, so registration starts over.
     */
    public void onEvent(AccessTokenChangedEvent event) {
        resetRegistration();
    }

    /**
     * subscribe to AccessTokenChangedEvent and start first registration
     */
    public void tryStart() {
        if (!started) {
            started = true;
            resetRegistration();
            authManager.getEventBus().register(this);
        }
    }

    /**
     * cancel current retrier and try to register from beginning
     */
    public void resetRegistration() {
        // Cancelling first keeps only one retrier alive, so an older attempt cannot still post the
        // token under a replaced access token.
        cancel();
        final AccessTokenDTO accessToken = authManager.getAccessToken();
        // With no access token there is nothing to register under; a later token change event
        // restarts the process through onEvent.
        if (accessToken != null) {
            //start retrier task
            tryRegister(accessToken);
        }
    }

    /**
     * Builds a RetrierTask whose doWork performs one attempt. Every outcome ends in complete() or
     * retry(), and onCancel aborts whichever request is in flight.
     */
    private void tryRegister(@NonNull final AccessTokenDTO accessToken) {
        retrierTask = new RetrierTask() {
            // Handles to the in-flight steps, kept so onCancel can stop them.
            public AsyncTask<Void, Void, GcmTokenResponse> gcmTokenRequest;
            public Call<Void> sendToApiRequest;

            @Override
            protected void doWork() {
                gcmTokenRequest = new AsyncTask<Void, Void, GcmTokenResponse>() {
                    @Override
                    protected GcmTokenResponse doInBackground(Void... params) {
                        return getGcmTokenSync();
                    }

                    @Override
                    protected void onPostExecute(final GcmTokenResponse gcmTokenResponse) {
                        // Results from a cancelled request are ignored, so a stale attempt cannot
                        // complete or retry the task.
                        if (!this.isCancelled()) {
                            Log.i(TAG, "GCM Token response: " + gcmTokenResponse);
                            switch (gcmTokenResponse.status) {
                                case SUCCESS:
                                    // If preferences already hold this exact GCM token and access
                                    // token pair, the upload is skipped and the task completes.
                                    if (isAlreadySent(gcmTokenResponse, accessToken)) {
                                        complete();
                                    } else {
                                        final Call<Void> call = restApiService.postGcmRegIdAdd(accessToken.getAccessToken(), new GcmApiRegistrationRequestDTO(gcmTokenResponse.gcmToken));
                                        sendToApiRequest = call;
                                        // onCancel cancels through this wrapper.
                                        sendToApiRequest = new CallWrapper<>(call);
                                        sendToApiRequest.enqueue(new Callback<Void>() {
                                            @Override
                                            public void onResponse(Response<Void> response) {
                                                if (response.isSuccess()) {
                                                    // The pair is stored only after a successful
                                                    // response, so a failed upload leaves isAlreadySent
                                                    // false and the next attempt posts again.
                                                    setSent(gcmTokenResponse, accessToken);
                                                    complete();
                                                } else {
                                                    // A non-success HTTP status is handled like a
                                                    // network failure and leads to a retry.
                                                    onFailure(null);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t) {
                                                retry();
                                            }
                                        });
                                    }
                                    break;
                                // ERROR comes from an IOException in InstanceID or from a null or
                                // empty token; both are worth retrying.
                                case ERROR:
                                    retry();
                                    break;
                                // Without Play Services no token can be obtained, so the task
                                // completes instead of retrying forever.
                                case NOT_AVAILABLE:
                                    complete();
                                    break;
                            }
                        }
                    }

                    private boolean isAlreadySent(GcmTokenResponse gcmTokenResponse, AccessTokenDTO accessToken) {
                        GcmApiRegistrationInfo infoToSend = new GcmApiRegistrationInfo(gcmTokenResponse.gcmToken, accessToken.getAccessToken());
                        GcmApiRegistrationInfo infoSent = prefManager.getGcmApiRegistrationInfo();
                        // A null stored value means nothing has been sent yet; otherwise both
                        // tokens must be equal.
                        return infoSent != null && infoSent.equals(infoToSend);
                    }

                    private void setSent(GcmTokenResponse gcmTokenResponse, AccessTokenDTO accessToken) {
                        GcmApiRegistrationInfo infoSent = new GcmApiRegistrationInfo(gcmTokenResponse.gcmToken, accessToken.getAccessToken());
                        prefManager.putGcmApiRegistrationInfo(infoSent);
                    }
                };
                // Runs on the app's shared background executor rather than AsyncTask's default
                // executor.
                gcmTokenRequest.executeOnExecutor(Container.getInstance().getExecutors().getBackground());
            }

            @Override
            protected void onCancel() {
                if (gcmTokenRequest != null) {
                    // cancel(false) does not interrupt a token fetch that is already running.
                    // Clearing the field stops a second cancel from touching it.
                    gcmTokenRequest.cancel(false);
                    gcmTokenRequest = null;
                }
                if (sendToApiRequest != null) {
                    sendToApiRequest.cancel();
                    sendToApiRequest = null;
                }
            }
        };
        // Configured before start() so the one-hour cap applies to this task's retries.
        retrierTask.getRetrier().setMaxDelayForegroundConnected(MAX_RETRY_DELAY_FOREGROUND);
        retrierTask.start();
    }

    private void cancel() {
        if (retrierTask != null) {
            retrierTask.cancel();
            retrierTask = null;
        }
    }

    /**
     * should be performed not on the UI thread!
     */
    protected GcmTokenResponse getGcmTokenSync() {
        // Blocking call. It returns NOT_AVAILABLE without Play Services, ERROR on an IOException
        // or a null or empty token, and SUCCESS with the token otherwise.
        final GcmTokenResponse response;
        if (!isPlayServicesAvailable(context)) {
            response = new GcmTokenResponse(GcmTokenResponse.Status.NOT_AVAILABLE);
        } else {
            String gcmToken;
            try {
                // Requests a token for the sender id from string resources, with the GCM scope and
                // no extra options.
                gcmToken = InstanceID.getInstance(context)
                        .getToken(context.getString(R.string.gcm_defaultSenderId),
                                GoogleCloudMessaging.INSTANCE_ID_SCOPE,
                                null);
            } catch (IOException e) {
                return new GcmTokenResponse(GcmTokenResponse.Status.ERROR);
            }
            response = Tools.isNullOrEmpty(gcmToken) ? new GcmTokenResponse(GcmTokenResponse.Status.ERROR) : new GcmTokenResponse(gcmToken);
        }
        return response;
    }

    /**
     * Outcome of one token fetch. Only the private constructor yields SUCCESS with a token; the
     * status constructor always leaves the token null.
     */
    private static class GcmTokenResponse {
        public enum Status {
            SUCCESS, ERROR, NOT_AVAILABLE;
        }

        public final Status status;
        public final String gcmToken;

        private GcmTokenResponse(String gcmToken) {
            this.status = Status.SUCCESS;
            this.gcmToken = gcmToken;
        }

        public GcmTokenResponse(Status status) {
            this.status = status;
            this.gcmToken = null;
        }

        @Override
        public String toString() {
            return "GcmTokenResponse{" +
                    "result=" + status +
                    ", gcmToken='" + gcmToken + '\'' +
                    '}';
        }
    }

    /**
     * True only when the check returns ConnectionResult.SUCCESS. The result name is logged first,
     * and any exception thrown by the check is logged and treated as unavailable.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        boolean result = false;
        try {
            // Check that Google Play services is available
            int resultCode =
                    GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            Log.setString("GooglePlayServices Availability", ConnectionResultEnum.fromErrorCode(resultCode).toString());
            if (resultCode == ConnectionResult.SUCCESS) {
                result = true;
            }
        } catch (Exception e) {
            Log.wtf(TAG, e);
        }
        return result;
    }
}
