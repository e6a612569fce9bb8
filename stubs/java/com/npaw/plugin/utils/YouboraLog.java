// Stand-in for NPAW Youbora's YouboraLog: the plugin's log, written to android.util.Log under the
// tag "Youbora" up to the set level.
package com.npaw.plugin.utils;

import android.util.Log;

public class YouboraLog {

    public enum YouboraLogLevel {
        ERROR, INFO, DEBUG
    }

    private static final String TAG = "Youbora";
    private static YouboraLogLevel logLevel = YouboraLogLevel.ERROR;

    public static void setLogLevel(YouboraLogLevel level) {
        logLevel = level;
    }

    public static YouboraLogLevel getLogLevel() {
        return logLevel;
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        if (logLevel.compareTo(YouboraLogLevel.INFO) >= 0) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void d(String message) {
        if (logLevel.compareTo(YouboraLogLevel.DEBUG) >= 0) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
