/*
 * Sends this device's push registration id to the backend through an authorized HTTP POST, and can
 * first obtain that id from Google Cloud Messaging. registerWithGcmAndApi calls gcm.register on a
 * new thread, then hands the id to sendRegistrationIdToApi. That method posts on another new
 * thread and delivers the outcome to the callback on the main thread: the id on success, null on
 * failure. isCanceled is checked both before starting and before calling back, so a cancel in
 * between suppresses the callback.
 */
package com.ixnevio.azubutv.comm;

import android.os.Handler;
import android.os.Looper;

import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushApi extends AuthorizationCheckHTTPMethodInvoker {

    private static final String TAG = "PushApi";

    public PushApi(AccessTokenDTO accessToken) {
        this.token = accessToken.getAccessToken();
    }

    public PushApi(String token) {
        this.token = token;
    }

    public boolean addRegistrationId(String registrationId) {
        // Stays false when the JSON body could not be built, the request threw IOException, or the
        // response reports an error.
        boolean success = false;

        RegIdRequestDTO request = new RegIdRequestDTO(registrationId);
        JSONObject json = request.createJSONObject();

        if (json != null) {
            try {
                HTTPResult resp = doPost(URIBuildHelper.createAddGcmRegId(token),
                                         json.toString());
                Log.d(TAG, "resp=" + resp.getContent());
                success = !resp.hasError();

            } catch (IOException e) {
                Log.e(TAG, "IOException during addRegistrationId");
            }
        }

        return success;
    }

    public interface RegistrationResult {
        void onResult(String registrationId);
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public void registerWithGcmAndApi(final String senderId,
                                      final GoogleCloudMessaging gcm,
                                      final PushApi.RegistrationResult callback) {
        //out of main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On IOException, SecurityException or any other exception the callback is never
                // called.
                try {
                    // register blocks on the network, which is why it runs on its own thread.
                    String regId = gcm.register(senderId);
                    Log.d(TAG, "regId=" + regId);
                    sendRegistrationIdToApi(regId, callback);
                } catch (IOException ignored) {
                } catch (SecurityException e) {
                    Log.ce("PushApi China phone: " + e.toString());
                } catch (Exception e) {
                    Log.wtf(TAG, new Throwable(e));
                }
            }
        }).start();
    }

    public void sendRegistrationIdToApi(final String registrationId,
                                        final PushApi.RegistrationResult callback) {
        if (!isCanceled()) {
            //out of main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean result = addRegistrationId(registrationId);

                    //post to the main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again here because the request ran while cancel could have
                            // been called; a null callback is also allowed.
                            if (!isCanceled() && callback != null) {
                                callback.onResult(result ? registrationId : null);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Builds the request body; for id "abc" createJSONObject yields {"type":2,"token":"abc"}.
     */
    private static class RegIdRequestDTO implements Serializable {

        private static final String TAG = "RegIdRequestDTO";

        private final String registrationId;

        // @formatter:off
        private final int DEVICE_CODE_VALUE = 2;
        private static final String DEVICE_CODE_KEY = "type";
        private static final String REGISTRATION_ID = "token";
        // @formatter:on

        public RegIdRequestDTO(String registrationId) {
            this.registrationId = registrationId;
        }

        JSONObject createJSONObject() {
            JSONObject result = new JSONObject();
            try {
                result.put(DEVICE_CODE_KEY, DEVICE_CODE_VALUE);
                result.put(REGISTRATION_ID, registrationId);
            } catch (JSONException e) {
                // A null result makes addRegistrationId skip the request and report failure.
                result = null;
                Log.e(TAG, "error marshaling to json " + e);
            }
            return result;
        }
    }

    private String token;
    /**
     * Bound to the main looper at construction, so results posted through it run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
}
