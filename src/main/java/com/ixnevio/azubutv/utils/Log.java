package com.ixnevio.azubutv.utils;

import com.ixnevio.azubutv.BuildConfig;
import com.ixnevio.azubutv.base.events.Printable;
import com.ixnevio.azubutv.comm.HTTPResult;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide logging. Messages go to logcat filtered by the build target set in
 * {@link #setBuildTarget(int, boolean)}. When crash reporting is on, errors also leave breadcrumbs
 * in Crashlytics, wtf-level problems are reported as non-fatals, and a/ae send Answers events.
 */
public class Log {

    public static final int BUILD_TARGET_DEBUG = 0;
    public static final int BUILD_TARGET_BETA = 1;
    public static final int BUILD_TARGET_RELEASE = 2;

    private static final String TAG = Log.class.getSimpleName();
    private static final String DEFAULT_TAG = "Ixnevio";
    /**
     * Answers drops attribute values longer than this.
     */
    private static final int ANSWERS_ATTRIBUTE_MAX_LENGTH = 100;

    /**
     * True only for the debug build target. Guards debug-only code paths all over the app.
     */
    public static boolean logD = BuildConfig.LOG_LEVEL == BUILD_TARGET_DEBUG;

    private static int buildTarget = BuildConfig.LOG_LEVEL;
    /**
     * Off until setBuildTarget says otherwise, so nothing reaches Crashlytics before Fabric is
     * set up.
     */
    private static boolean crashlytics;
    private static boolean networkLogging;
    private static int minLogcatPriority = minPriorityFor(buildTarget);

    /**
     * Last report time per wtfWithCooldown key, used when the preferences are not reachable.
     */
    private static final Map<String, Long> cooldownFallback = new HashMap<>();

    private Log() {
    }

    // ===== configuration

    public static void setBuildTarget(int target, boolean crashlyticsEnabled) {
        buildTarget = target;
        crashlytics = crashlyticsEnabled;
        logD = target == BUILD_TARGET_DEBUG;
        minLogcatPriority = minPriorityFor(target);
    }

    public static int getBuildTarget() {
        return buildTarget;
    }

    public static void enableNetworkLogging() {
        networkLogging = true;
    }

    private static int minPriorityFor(int target) {
        switch (target) {
            case BUILD_TARGET_DEBUG:
                return android.util.Log.VERBOSE;
            case BUILD_TARGET_BETA:
                return android.util.Log.INFO;
            default:
                return android.util.Log.WARN;
        }
    }

    // ===== standard levels

    public static void v(String tag, String msg) {
        println(android.util.Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        println(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        println(android.util.Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        println(android.util.Log.WARN, tag, msg, null);
        breadcrumb("W", tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(android.util.Log.WARN, tag, msg, tr);
        breadcrumb("W", tag, msg + " " + tr);
    }

    public static void w(String tag, Throwable tr) {
        println(android.util.Log.WARN, tag, null, tr);
        breadcrumb("W", tag, String.valueOf(tr));
    }

    public static void e(String tag, String msg) {
        println(android.util.Log.ERROR, tag, msg, null);
        breadcrumb("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(android.util.Log.ERROR, tag, msg, tr);
        breadcrumb("E", tag, msg + " " + tr);
    }

    /**
     * Something that must never happen. Always written to logcat and reported to Crashlytics as a
     * non-fatal.
     */
    public static void wtf(String tag, Throwable tr) {
        wtf(tag, null, tr);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        String text = msg != null ? "WTF: " + msg : "WTF";
        android.util.Log.e(safeTag(tag), text, tr);
        if (crashlytics) {
            try {
                Crashlytics.log("WTF/" + safeTag(tag) + ": " + (msg != null ? msg : String.valueOf(tr)));
                Crashlytics.logException(tr != null ? tr : new Throwable(text));
            } catch (Throwable reportError) {
                android.util.Log.e(TAG, "Failed to report to Crashlytics", reportError);
            }
        }
    }

    /**
     * Reports like wtf, but at most once per cooldownMs for the given key. The last report time
     * is kept in the preferences, so the cooldown also spans app restarts.
     */
    public static void wtfWithCooldown(String key, long cooldownMs, Throwable tr) {
        if (isCooldownOver(key, cooldownMs)) {
            wtf(key, tr);
        } else {
            println(android.util.Log.WARN, key, "Not reported (cooldown)", tr);
        }
    }

    private static boolean isCooldownOver(String key, long cooldownMs) {
        PrefManager prefManager = null;
        try {
            prefManager = Container.getInstance().getPrefManager();
        } catch (IllegalStateException notInitialized) {
            // Logging may run before the container exists.
        }
        if (prefManager != null && !Tools.isNullOrEmpty(key)) {
            try {
                return prefManager.logWithCooldown(key, cooldownMs);
            } catch (RuntimeException e) {
                android.util.Log.w(TAG, "Cooldown preference unreadable for " + key, e);
            }
        }
        String mapKey = String.valueOf(key);
        long now = System.currentTimeMillis();
        synchronized (cooldownFallback) {
            Long last = cooldownFallback.get(mapKey);
            if (last == null || now - last > cooldownMs) {
                cooldownFallback.put(mapKey, now);
                return true;
            }
            return false;
        }
    }

    // ===== Crashlytics

    /**
     * Breadcrumb: recorded in Crashlytics so it shows up with the next report.
     */
    public static void c(String msg) {
        println(android.util.Log.DEBUG, "Crumb", msg, null);
        if (crashlytics) {
            try {
                Crashlytics.log(msg);
            } catch (Throwable reportError) {
                android.util.Log.e(TAG, "Failed to log to Crashlytics", reportError);
            }
        }
    }

    /**
     * Breadcrumb plus a non-fatal report, whose stack trace starts at the caller.
     */
    public static void ce(String msg) {
        android.util.Log.e(DEFAULT_TAG, String.valueOf(msg));
        if (crashlytics) {
            Throwable error = new Throwable(msg);
            StackTraceElement[] trace = error.getStackTrace();
            if (trace.length > 1) {
                error.setStackTrace(Arrays.copyOfRange(trace, 1, trace.length));
            }
            try {
                Crashlytics.log(msg);
                Crashlytics.logException(error);
            } catch (Throwable reportError) {
                android.util.Log.e(TAG, "Failed to report to Crashlytics", reportError);
            }
        }
    }

    public static void setString(String key, String value) {
        println(android.util.Log.DEBUG, TAG, key + "=" + value, null);
        if (crashlytics) {
            try {
                Crashlytics.setString(key, value);
            } catch (Throwable reportError) {
                android.util.Log.e(TAG, "Failed to set Crashlytics key", reportError);
            }
        }
    }

    public static void setInt(String key, int value) {
        println(android.util.Log.DEBUG, TAG, key + "=" + value, null);
        if (crashlytics) {
            try {
                Crashlytics.setInt(key, value);
            } catch (Throwable reportError) {
                android.util.Log.e(TAG, "Failed to set Crashlytics key", reportError);
            }
        }
    }

    // ===== Answers

    /**
     * Sends an Answers event.
     */
    public static void a(CustomEvent event) {
        println(android.util.Log.DEBUG, "Answers", String.valueOf(event), null);
        sendAnswersEvent(event);
    }

    /**
     * Sends an Answers event that describes an error.
     */
    public static void ae(CustomEvent event) {
        println(android.util.Log.ERROR, "Answers", String.valueOf(event), null);
        sendAnswersEvent(event);
    }

    public static void ae(String eventName) {
        ae(new CustomEvent(eventName));
    }

    public static void ae(String eventName, Throwable tr) {
        CustomEvent event = new CustomEvent(eventName);
        if (tr != null) {
            event.putCustomAttribute("Exception", truncate(tr.toString(), ANSWERS_ATTRIBUTE_MAX_LENGTH));
        }
        println(android.util.Log.ERROR, "Answers", eventName, tr);
        sendAnswersEvent(event);
    }

    private static void sendAnswersEvent(CustomEvent event) {
        if (crashlytics && event != null) {
            try {
                Answers.getInstance().logCustom(event);
            } catch (Throwable reportError) {
                android.util.Log.e(TAG, "Failed to send Answers event", reportError);
            }
        }
    }

    // ===== helpers for specific call sites

    /**
     * Traces an event passing a bus. Events implementing Printable also show their contents.
     */
    public static void event(String tag, Object event) {
        if (logD && event != null) {
            String text = event.getClass().getSimpleName();
            if (event instanceof Printable) {
                text += " " + event;
            }
            println(android.util.Log.DEBUG, tag, "event: " + text, null);
        }
    }

    /**
     * Failed requests are logged as warnings; successful ones only when network logging is on.
     */
    public static void httpResult(String tag, HTTPResult result) {
        if (result == null) {
            println(android.util.Log.WARN, tag, "HTTP result is null", null);
        } else if (result.hasError()) {
            println(android.util.Log.WARN, tag, "HTTP " + result, null);
        } else if (networkLogging) {
            println(android.util.Log.DEBUG, tag, "HTTP " + result, null);
        }
    }

    /**
     * Network I/O failures are expected (no connectivity, timeouts), so they are not reported as
     * errors.
     */
    public static void io(String tag, String msg, IOException e) {
        println(networkLogging ? android.util.Log.WARN : android.util.Log.INFO, tag, msg, e);
        breadcrumb("IO", tag, msg + " " + e);
    }

    // ===== internals

    private static void println(int priority, String tag, String msg, Throwable tr) {
        if (priority < minLogcatPriority) {
            return;
        }
        String text = msg != null ? msg : "";
        if (tr != null) {
            text = text + '\n' + android.util.Log.getStackTraceString(tr);
        }
        android.util.Log.println(priority, safeTag(tag), text);
    }

    private static void breadcrumb(String level, String tag, String msg) {
        if (crashlytics) {
            try {
                Crashlytics.log(level + "/" + safeTag(tag) + ": " + msg);
            } catch (Throwable reportError) {
                android.util.Log.e(TAG, "Failed to log to Crashlytics", reportError);
            }
        }
    }

    private static String safeTag(String tag) {
        return Tools.isNullOrEmpty(tag) ? DEFAULT_TAG : tag;
    }

    private static String truncate(String text, int maxLength) {
        return text.length() <= maxLength ? text : text.substring(0, maxLength);
    }
}
