// Stand-in for the Flurry analytics SDK: keeps its settings and writes events and page views to
// android.util.Log while logging is enabled. Nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static volatile boolean logEnabled = true;
    private static volatile boolean captureUncaughtExceptions = true;
    private static volatile String apiKey;
    private static final AtomicInteger pageViews = new AtomicInteger();

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        captureUncaughtExceptions = capture;
    }

    /**
     * Starts the session once per process. When uncaught exceptions are captured, they are logged
     * and then passed on to the previous handler.
     */
    public static synchronized void init(Context context, String key) {
        if (context == null) {
            throw new NullPointerException("Null context");
        }
        // A null or blank key only logs a warning here, and logEvent and onPageView then stay
        // silent, while Flurry's own init throws IllegalArgumentException for a null or empty key.
        if (key == null || key.trim().isEmpty()) {
            Log.w(TAG, "API key not specified, Flurry stays off");
            return;
        }
        if (apiKey != null) {
            return;
        }
        apiKey = key;
        if (captureUncaughtExceptions) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Log.e(TAG, "Uncaught exception in " + thread.getName(), throwable);
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
        log("Session started");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (apiKey == null) {
            return;
        }
        log("Event " + eventId + " " + parameters);
    }

    public static void onPageView() {
        if (apiKey == null) {
            return;
        }
        log("Page view #" + pageViews.incrementAndGet());
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.i(TAG, msg);
        }
    }
}
