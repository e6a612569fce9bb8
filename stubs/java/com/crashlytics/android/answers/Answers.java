// Stand-in for the Answers kit: logCustom() writes each event to android.util.Log instead of
// sending it.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static final String TAG = "Answers";
    private static volatile Answers detached;

    /**
     * The kit Fabric started, or a process-wide instance when Fabric has not been started.
     */
    public static Answers getInstance() {
        final Answers started = Fabric.getKit(Answers.class);
        if (started != null) {
            return started;
        }
        if (detached == null) {
            synchronized (Answers.class) {
                if (detached == null) {
                    detached = new Answers();
                }
            }
        }
        return detached;
    }

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        Log.i(TAG, "logCustom " + event);
    }
}
