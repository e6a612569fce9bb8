/*
 * Sends feedback to the backend and reports SUCCESS or ERROR to a Listener on the main thread.
 * send runs the HTTP POST on a new thread, and every outcome is posted back through a main-looper
 * handler. sendFake skips the network: it shows toasts and reports a random outcome after a random
 * delay.
 */
package com.ixnevio.azubutv.menu.feedback.model;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ixnevio.azubutv.comm.AuthorizationCheckHTTPMethodInvoker;
import com.ixnevio.azubutv.comm.HTTPResult;
import com.ixnevio.azubutv.comm.URIBuildHelper;
import com.ixnevio.azubutv.dto.feedback.FeedbackDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Random;

public class FeedbackAPI extends AuthorizationCheckHTTPMethodInvoker {

    private static final String TAG = "FeedbackAPI";

    public interface Listener {

        public enum Result {
            SUCCESS, ERROR
        }

        void onResult(Result result);
    }

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
     * produced the result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void sendFake(final FeedbackDTO feedback, final Listener listener) {
        Toast startToast = Toast.makeText(Container.getInstance().getContext(), "Simulating feedback send... (DEBUG)",
                Toast.LENGTH_SHORT);
        startToast.setGravity(Gravity.CENTER, 0, 0);
        startToast.show();

        // After the delay a coin flip decides the outcome; the outcome is shown as a toast and
        // then passed to the listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean result = new Random().nextBoolean();
                Toast resultToast = Toast.makeText(Container.getInstance().getContext(),
                        result ? "Send successful (DEBUG, simulated)" : "Network error (DEBUG, simulated)",
                        Toast.LENGTH_SHORT);
                resultToast.setGravity(Gravity.CENTER, 0, 0);
                resultToast.show();
                listener.onResult(result ? Listener.Result.SUCCESS : Listener.Result.ERROR);
            }
        }, new Random().nextInt(5000));
    }


    public void send(final FeedbackDTO feedback, final Listener listener) {
        // With null feedback no thread is started and the listener is never called.
        if ( feedback != null ) {
            Thread sendThread = new Thread() {
                @Override
                public void run() {
                    try {
                        HTTPResult result = doPost(URIBuildHelper.createPublicPostFeedBack(), feedback.createJSONObject().toString());
                        // A missing result becomes status -1. Only HTTP 200 counts as success, so
                        // for example 201 or 204 is reported as ERROR.
                        int statusCode = result != null ? result.getStatusCode() : -1;
                        if (result != null && statusCode == HttpURLConnection.HTTP_OK) {
                            handler.post(new Runnable() {
                                public void run() {
                                    listener.onResult(Listener.Result.SUCCESS);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                public void run() {
                                    listener.onResult(Listener.Result.ERROR);
                                }
                            });
                        }
                    } catch (final IOException e) {
                        Log.e(TAG, "IOException " + e);
                        // Report the failure so the caller leaves the sending state
                        handler.post(new Runnable() {
                            public void run() {
                                listener.onResult(Listener.Result.ERROR);
                            }
                        });
                    }
                }
            };
            sendThread.start();
        }
    }
}
