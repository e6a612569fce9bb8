// Stand-in for the Crashlytics kit: log messages go to android.util.Log, keys set with
// setString/setInt are kept and attached to each logged exception. No report is sent.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.answers.Answers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> KEYS = new TreeMap<>();

    private final Answers answers = new Answers();

    @Override
    protected Collection<? extends Kit> getKits() {
        return Collections.singletonList(answers);
    }

    /**
     * Writes the message to logcat at debug level, while the Crashlytics method of the same form
     * only adds it to the next crash report and does not write to logcat.
     */
    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag != null ? tag : TAG, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "logException called with null");
            return;
        }
        final String keys;
        synchronized (KEYS) {
            keys = KEYS.toString();
        }
        Log.e(TAG, "Non-fatal exception, keys " + keys, throwable);
    }

    public static void setString(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (KEYS) {
            KEYS.put(key, value != null ? value : "");
        }
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }
}
