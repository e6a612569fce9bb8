/*
 * Keeps push registration in step with the logged-in user. run makes a first attempt and then
 * subscribes to access token changes; each change resets the state and starts over.
 * registerIfNeeded reuses a stored GCM id when no reset is flagged, and otherwise asks GCM for a
 * new one; either way the id is then sent to the API. A failed attempt hands retries to one
 * GenericNetworkRequestRetrier. Three fields carry the state: registered marks success, a non-null
 * api marks an attempt in flight or awaiting retry, and retrier holds the backoff.
 */
package com.ixnevio.azubutv.comm.backend;

import android.content.Context;

import com.ixnevio.azubutv.accessory.GenericNetworkRequestRetrier;
import com.ixnevio.azubutv.comm.PushApi;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.utils.ConnectionResultEnum;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers the GCM registration id with the API if needed.
 * Registration is repeated when the access token changes (re-logged user).
 */
public class PushNotificationRegistrationManager {

    public static final String TAG                     = PushNotificationRegistrationManager.class.getSimpleName();
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so foreground retries never wait more than one hour.
     */
    public static final long   MAX_RETRY_DELAY_FOREGROUND = 60 * 60 * 1000;

    private final Context context;
    private final PrefManager prefManager;
    private final AuthManager authManager;

    /**
     * True from a successful callback until the next access token change.
     */
    private boolean             registered;
    private PushApi             api;
    private GenericNetworkRequestRetrier retrier;

    public void onEvent(AccessTokenChangedEvent event) {
        // Clearing the flag and, inside cancel, nulling api are both required, or the guard in
        // registerIfNeeded would skip the new attempt.
        registered = false;
        cancel();
        registerIfNeeded();
    }

    public PushNotificationRegistrationManager(Context context, PrefManager prefManager,
                                               AuthManager authManager) {
        this.context = context;
        this.prefManager = prefManager;
        this.authManager = authManager;
    }

    public void run() {
        registerIfNeeded();
        authManager.getEventBus().register(this);
    }

    private void registerIfNeeded() {
        // A non-null api also blocks entry while a failed attempt waits for its retry, so attempts
        // never overlap.
        if (!registered && api == null) {
            final AccessTokenDTO accessToken = authManager.getAccessToken();
            // With no token nothing happens; the next token change event triggers another attempt.
            if (accessToken != null) {
                if (isPlayServicesAvailable(context)) {
                    String gcmRegId = prefManager.getGcmRegistrationId();
                    Log.d(TAG, "Google Play Services available, stored GCM regId=" + gcmRegId);

                    boolean registeredInThisAppVersion = !prefManager.isNeedToResetGcmRegistration();

                    // For example, stored id "abc" with no reset flagged takes the API-only path;
                    // an empty id or a flagged reset goes through GCM first.
                    if (!Tools.isNullOrEmpty(gcmRegId) && registeredInThisAppVersion) {
                        registerWithApi(accessToken, gcmRegId);
                    } else {
                        registerWithGcmAndApi(accessToken);
                    }
                } else {
                    Log.i(TAG, "No valid Google Play Services APK found.");
                }
            }
        }
    }

    private void registerWithApi(final AccessTokenDTO accessToken, final String gcmRegId) {
        Log.d(TAG, "registerWithApi()");
        // Each attempt, including each retry, builds a new PushApi, which is the one cancel will
        // stop.
        api = new PushApi(accessToken);
        api.sendRegistrationIdToApi(gcmRegId,
                                    new PushApi.RegistrationResult() {
                                        @Override
                                        public void onResult(String resultRegId) {
                                            if (!Tools.isNullOrEmpty(resultRegId)) {
                                                registered = true;
                                                // cancel runs after registered is set, so the
                                                // dropped api and retrier don't reopen the
                                                // registerIfNeeded guard.
                                                cancel();

                                                Log.d(TAG, "registerWithApi() successful");
                                            } else {
                                                // Created on the first failure and reused, so
                                                // backoff builds up across failures until cancel
                                                // clears it.
                                                if (retrier == null) {
                                                    retrier = new GenericNetworkRequestRetrier(
                                                            new GenericNetworkRequestRetrier.Requester() {
                                                                @Override
                                                                public void onRetry() {
                                                                    Log.d(TAG, "retry");
                                                                    registerWithApi(accessToken,
                                                                                    gcmRegId);
                                                                }
                                                            });
                                                    retrier.setMaxDelayForegroundConnected(
                                                            MAX_RETRY_DELAY_FOREGROUND);
                                                }
                                                retrier.onFailed();
                                            }
                                        }
                                    });
    }

    private void registerWithGcmAndApi(final AccessTokenDTO accessToken) {
        Log.d(TAG, "registerWithGcmAndApi()");
        api = new PushApi(accessToken);
        api.registerWithGcmAndApi(prefManager.getConstSenderId(),
                                  GoogleCloudMessaging.getInstance(context),
                                  new PushApi.RegistrationResult() {
                                      @Override
                                      public void onResult(String gcmRegId) {
                                          if (!Tools.isNullOrEmpty(gcmRegId)) {
                                              // Storing the new id lets later starts use the
                                              // registerWithApi path as long as no reset is
                                              // flagged.
                                              prefManager.putGcmRegistrationId(gcmRegId);
                                              prefManager.setRegisteredWithGcm();
                                              registered = true;
                                              cancel();

                                              Log.d(TAG, "registerWithGcmAndApi() successful");
                                          } else {
                                              // Same retry setup as registerWithApi, but each
                                              // retry repeats the GCM step as well.
                                              if (retrier == null) {
                                                  retrier = new GenericNetworkRequestRetrier(
                                                          new GenericNetworkRequestRetrier.Requester() {
                                                              @Override
                                                              public void onRetry() {
                                                                  Log.d(TAG, "retry");
                                                                  registerWithGcmAndApi(
                                                                          accessToken);
                                                              }
                                                          });
                                                  retrier.setMaxDelayForegroundConnected(
                                                          MAX_RETRY_DELAY_FOREGROUND);
                                              }
                                              retrier.onFailed();
                                          }
                                      }
                                  });
    }

    /**
     * Stops the in-flight request so its callback is suppressed, and clears any pending retry.
     */
    private void cancel() {
        if (api != null) {
            api.cancel();
            api = null;
        }
        if (retrier != null) {
            retrier.clear();
            retrier = null;
        }
    }

    /**
     * @return true - if capability of usage Google Play Services is approved
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    public static boolean isPlayServicesAvailable(Context context) {
        // error-safe check: any failure counts as unavailable
        try {
            // The raw code is recorded through Log.setString; any value other than SUCCESS, or any
            // exception, counts as unavailable.
            final int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            Log.setString("GooglePlayServices Availability",
                          ConnectionResultEnum.fromErrorCode(availability)
                                              .toString());

            return (availability == ConnectionResult.SUCCESS);
        } catch (Exception e) {
            Log.wtf(TAG, e);
        }
        return false;
    }

    /**
     * Static, so it reads the id through the Container singleton's PrefManager rather than an
     * instance field.
     */
    public static void logGcmRegId() {
        //Log stored GCM regId
        Log.v(TAG,
              "stored GCM regId=" + Container.getInstance().getPrefManager().getGcmRegistrationId());
    }
}
