/*
 * Holds the application-wide services as one static instance that the app creates once through
 * initialize and later reads through getInstance. The constructor sets up logging, optional crash
 * reporting and ANR watching, preferences, locale, fonts, the static server constants and the
 * image loader, in that order. Analytics and a delayed start of push notifications and emoticon
 * loading follow only after the instance is stored. The backend, the connectivity notifier and the
 * lost-connectivity error shower are built lazily on first request. The remaining methods forward
 * to these helpers or read app resources and platform services.
 */
package com.ixnevio.azubutv.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.LostConnectivityErrorShower;
import com.ixnevio.azubutv.accessory.facebook.Facebook;
import com.ixnevio.azubutv.accessory.features.FeaturesManager;
import com.ixnevio.azubutv.comm.analytics.Analytics;
import com.ixnevio.azubutv.comm.analytics.DefaultAnalytics;
import com.ixnevio.azubutv.comm.analytics.StubAnalytics;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.global.locale.LocaleManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.font.FontsManager;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Container {
    private static final String TAG = Container.class.getSimpleName();
    private static Container instance;
    /**
     * Wait of 10,000 ms (10 s) before delayedInit runs, unless tryForceDelayedInit runs it
     * earlier.
     */
    private static final long DELAYED_INIT_DELAY = 10_000L;

    private final Application context;
    private final ContextInfoManager contextInfoManager;
    private final PrefManager prefManager;
    /**
     * Created on the first getBackend call and kept from then on, which is why it is not final.
     */
    private Backend backend;
    private final UiVisibilityNotifier uiVisibilityNotifier;
    private final FeaturesManager featuresManager = new FeaturesManager();
    private final ExecutorsHolder executors = new ExecutorsHolder();
    /**
     * Assigned by initAnalytics after the constructor, so getAnalytics returns null until that
     * step has run.
     */
    private Analytics analytics;
    /**
     * Bound to the main looper, so the delayed init and every runOnUiThread post run on the main
     * thread.
     */
    private final Handler handler;
    /**
     * Guards delayedInit so its work runs at most once, whether the timer or tryForceDelayedInit
     * triggers it.
     */
    private boolean delayedInitExecuted;
    /**
     * Kept in a field so the same Runnable object can be both posted to and removed from the
     * handler.
     */
    private Runnable delayedInitTask = new Runnable() {
        @Override
        public void run() {
            delayedInit();
        }
    };
    private ConnectivityNotifier connectivityNotifier;
    private final LocaleManager localeManager;
    private LostConnectivityErrorShower lostConnectivityErrorShower;
    private ApiHttpAuthErrorListener httpAuthErrorListener;
    private final FontsManager fontsManager;

    /**
     * Steps are ordered where later ones use earlier ones: the context info manager exists before
     * crash reporting reads the version code, logging is configured before anything logs, and
     * preferences exist before the locale manager that takes them.
     */
    private Container(Application context, Params params) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());

        contextInfoManager = new ContextInfoManager(context);
        initLogging(params);
        initCrashlytics(params);
        initAnrWatchdog(params);
        prefManager = new PrefManager(context, contextInfoManager);

        localeManager = new LocaleManager(context, prefManager);
        uiVisibilityNotifier = new UiVisibilityNotifier();
        fontsManager = new FontsManager(context);

        // Pushes server addresses and client credentials from resources into the static URI helper
        // before any backend is created through this container.
        StaticConstantsInitializer.initConstants(context);

        initImageLoader();
    }

    /**
     * Lazily builds the backend with this container. The first call may come from initAnalytics,
     * delayedInit, logout or any outside caller.
     */
    public Backend getBackend() {
        if (backend == null) {
            backend = new Backend(this);
        }
        return backend;
    }

    /**
     * Replaces any previous instance. A null params falls back to the Params defaults (log level
     * 2, every feature off). The instance field is assigned before initAfterInstanceSet, so
     * getInstance already returns the new container while analytics and the backend it needs are
     * being built.
     */
    public static Container initialize(Application context, Params params) {
        if (params == null) {
            params = new Params();
        }
        instance = new Container(context, params);
        instance.initAfterInstanceSet(params);
        return instance;
    }

    /**
     * Fails fast with IllegalStateException when called before initialize.
     */
    public static Container getInstance() {
        if (instance == null) {
            throw new IllegalStateException("I am not initialized!!1. I must be initialized in Application.onCreate()");
        }
        return instance;
    }

    private void initAfterInstanceSet(Params params) {
        initAnalytics(params);
        scheduleDelayedInit();
    }

    /**
     * Runs first among the constructor's init steps, so every later step logs under the configured
     * level.
     */
    private void initLogging(Params params) {
        Log.setBuildTarget(params.logLevel, params.crashlytics);
        if (params.networkLogging) {
            Log.enableNetworkLogging();
        }
    }

    /**
     * Fabric has to be started before the Crashlytics keys are set. The key writes sit in a catch
     * of Throwable, so a failure while gathering device data is only logged and does not stop
     * construction. versionCode is written as 0 when the package lookup fails.
     */
    private void initCrashlytics(Params params) {
        if (params.crashlytics) {
            Fabric.with(context, new Crashlytics());
            try {
                Crashlytics.setString("os.version", System.getProperty("os.version"));
                Crashlytics.setString("Build.MANUFACTURER", Build.MANUFACTURER);
                Crashlytics.setString("Build.MODEL", Build.MODEL);
                Crashlytics.setInt("versionCode", getVersionCode());
            } catch (Throwable throwable) {
                Log.wtf(TAG, throwable);
            }
        }
    }

    private void initAnrWatchdog(Params params) {
        if (params.anrWatchDog) {
            // Reports the main thread as not responding after 15,000 ms.
            new ANRWatchDog(15_000).setANRListener(new ANRWatchDog.ANRListener() {
                @Override
                public void onAppNotResponding(ANRError anrError) {
                    // anrwatchdog 1.3.0 leaves the error's own trace empty: the main thread's is its cause's.
                    StackTraceElement[] stackTrace = anrError.getCause().getStackTrace();
                    StackTraceElement mainElement = stackTrace[0];//main element should be on 0 place
                    // Records a custom ANR event built from the top frame of the main thread's
                    // trace: Line is the frame's file name and line joined by a colon, and
                    // FullData holds the whole trace as text.
                    Log.ae(new CustomEvent("ANR").putCustomAttribute("Line", mainElement.getFileName() + ":" + mainElement.getLineNumber())
                            .putCustomAttribute("Method", mainElement.getMethodName())
                            .putCustomAttribute("Class", mainElement.getClassName())
                            .putCustomAttribute("FullData", Arrays.toString(stackTrace)));
                    Log.wtf("AnrOccurred", anrError);
                    Log.c("AnrSent");
                }
            }).start();
        }
    }

    /**
     * With analytics on, DefaultAnalytics takes the backend's profile manager, which forces the
     * backend to be created at startup. Otherwise a StubAnalytics is used, so getAnalytics is
     * never null once initialize has returned.
     */
    private void initAnalytics(Params params) {
        if (params.analytics) {
            analytics = new DefaultAnalytics(context, getBackend().getProfileManager());
        } else {
            analytics = new StubAnalytics();
        }
    }

    /**
     * The disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes. The image loader's own logs are
     * written only when Log.logD is true.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(conf);
        L.writeLogs(Log.logD);
    }

    private void scheduleDelayedInit() {
        handler.postDelayed(delayedInitTask, DELAYED_INIT_DELAY);
    }

    private void unscheduleDelayedInit() {
        handler.removeCallbacks(delayedInitTask);
    }

    /**
     * Removing the pending post first keeps the timer from firing later. Even if it still fired,
     * the flag inside delayedInit would skip the second run.
     */
    public void tryForceDelayedInit() {
        unscheduleDelayedInit();
        delayedInit();
    }

    /**
     * Both steps go through getBackend, so the backend is created here if analytics did not
     * already create it.
     */
    private void delayedInit() {
        if (!delayedInitExecuted) {
            delayedInitExecuted = true;
            Log.d(TAG, "delayed init");
            getBackend().getPushNotificationManager().tryStart();
            getBackend().getEmoticonsProvider().loadEmoticons(false);
        }
    }

    /**
     * This builder is a base default settings for an image loading
     */
    public DisplayImageOptions.Builder getDisplayOptionsBuilderDefault() {
        // Returns a new builder on each call, so callers can add options without affecting one
        // another.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        return builder;
    }

    public ContextInfoManager getContextInfoManager() {
        return contextInfoManager;
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    public FeaturesManager getFeaturesManager() {
        return featuresManager;
    }

    public UiVisibilityNotifier getUiVisibilityNotifier() {
        return uiVisibilityNotifier;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public ExecutorsHolder getExecutors() {
        return executors;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Built on first use with the application context. The lost-connectivity shower reuses this
     * same instance.
     */
    public ConnectivityNotifier getConnectivityNotifier() {
        if (connectivityNotifier == null) {
            connectivityNotifier = new ConnectivityNotifier(context);
        }
        return connectivityNotifier;
    }

    /**
     * Built lazily from the shared visibility and connectivity notifiers, which the getters create
     * first if needed.
     */
    public LostConnectivityErrorShower getLostConnectivityErrorShower() {
        if (lostConnectivityErrorShower == null) {
            lostConnectivityErrorShower = new LostConnectivityErrorShower(context, getUiVisibilityNotifier(), getConnectivityNotifier());
        }
        return lostConnectivityErrorShower;
    }

    public LocaleManager getLocaleManager() {
        return localeManager;
    }

    //auth===================

    public void logout() {
        getBackend().getAuthManager().clearAccessToken();
        Facebook.logout();
    }

    /**
     * Only one listener is kept. A new one replaces the old one, and passing null leaves auth
     * errors unreported.
     */
    public void setHttpAuthErrorListener(ApiHttpAuthErrorListener httpAuthErrorListener) {
        this.httpAuthErrorListener = httpAuthErrorListener;
    }

    /**
     * Without a listener, the error is dropped with no other effect.
     */
    public void httpAuthErrorOccurred(@NonNull String url) {
        if (httpAuthErrorListener != null) {
            httpAuthErrorListener.onAuthError(url);
        }
    }

    //=======================

    public void infoActivityStarted(Activity currentActivity) {
        uiVisibilityNotifier.infoActivityStarted(currentActivity);
    }

    public void infoActivityStopped(Activity currentActivity) {
        uiVisibilityNotifier.infoActivityStopped(currentActivity);
    }

    /**
     * Returns currently active language
     *
     * @return Current language
     */

    public ActiveLanguage getActiveLanguage() {
        // Based on the app's locale and region resources, not on the device locale that
        // getUserLanguage reports. Traces: locale zh with region TW gives ZH_TW. zh with any
        // region other than CN or TW gives EN. A code not listed, such as de, also gives EN. All
        // comparisons are case-sensitive.
        final String activeLanguageCode = getActiveLanguageCode();
        final String regionCode = getActiveRegionCode();

        if (Tools.isNullOrEmpty(activeLanguageCode)) {
            String msg = "R.string.locale has a wrong value";
            // An empty locale resource is reported with a cooldown of 28 * 24 * 60 * 60 * 1000 =
            // 2,419,200,000 ms, that is 28 days.
            Log.wtfWithCooldown(msg, 28 * 24 * 60 * 60 * 1000L, new Throwable(msg));
        }

        ActiveLanguage result;
        switch (activeLanguageCode) {
            case "en":
                result = ActiveLanguage.EN;
                break;
            case "ko":
                result = ActiveLanguage.KO;
                break;
            case "ru":
                result = ActiveLanguage.RU;
                break;
            case "vi":
                result = ActiveLanguage.VI;
                break;
            case "zh":
                if (regionCode.equals("CN")) {
                    result = ActiveLanguage.ZH_CN;
                } else if (regionCode.equals("TW")) {
                    result = ActiveLanguage.ZH_TW;
                } else {
                    result = ActiveLanguage.EN;
                }
                break;
            case "pt":
                result = ActiveLanguage.PT;
                break;
            default:
                result = ActiveLanguage.EN;
                break;
        }
        return result;
    }

    /**
     * Returns language code
     *
     * @return Active language code from R.string.locale
     */
    @NonNull
    public String getActiveLanguageCode() {
        return context.getResources().getString(R.string.locale);
    }

    public String getActiveRegionCode() {
        return context.getResources().getString(R.string.region);
    }

    /**
     * Language of the device default locale, which can differ from getActiveLanguageCode.
     */
    public String getUserLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private boolean isProfileContainLanguageSet(UserProfileDTO profile) {
        return profile != null && profile.getLanguage() != null
                && profile.getLanguage().getLocale() != null
                && !Tools.isNullOrEmpty(profile.getLanguage().getLocale().getCode());
    }

    /**
     * Always posts to the main looper, even when already on the main thread, so the runnable runs
     * later rather than inline.
     */
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Returns application name with version for use in IRC protocol
     */
    public String getIRCApplicationName() {
        return getContextInfoManager().getIRCApplicationName();
    }

    public String getVersionName() {
        return getContextInfoManager().getVersionName();
    }

    public int getVersionCode() {
        return getContextInfoManager().getVersionCode();
    }

    public String getAppName() {
        return getContextInfoManager().getAppName();
    }

    public FontsManager getFontsManager() {
        return fontsManager;
    }

    public static class Params {
        /**
         * The defaults leave crash reporting, network logging, the ANR watchdog and analytics off,
         * so initialize with null params ends up with StubAnalytics.
         */
        public int logLevel = 2;
        public boolean crashlytics = false;
        public boolean networkLogging = false;
        public boolean anrWatchDog = false;
        public boolean analytics = false;
    }

    /**
     * Prefers the external cache directory and falls back to internal storage when the external
     * one is null.
     */
    public String getCacheDir() {
        File file = null;
        try {
            file = context.getExternalCacheDir();
        } catch (NullPointerException e) {
        }
        if (file == null) {
            file = context.getCacheDir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Looks the package up by name. getPackageInfo throws NameNotFoundException when it is not
     * installed, and that case maps to false.
     */
    public boolean isSkypeClientInstalled() {
        PackageManager myPackageMgr = context.getPackageManager();
        try {
            myPackageMgr.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * True when at least one activity resolves a VIEW intent for a mailto URI.
     */
    public boolean isMailClientInstalled() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mailto:example@example.com"));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    /**
     * Per-app heap limit in megabytes from ActivityManager: the large-heap class on API 11
     * (Honeycomb) and above, the normal class below it.
     */
    public int getMaxMemory() {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return activityManager.getMemoryClass();
        }
        return activityManager.getLargeMemoryClass();
    }

    /**
     * Both toasts show the same generic error string through the application context and differ
     * only in duration.
     */
    public void errorToastLong() {
        Toast.makeText(context, R.string.err_something_went_wrong, Toast.LENGTH_LONG).show();
    }

    public void errorToastShort() {
        Toast.makeText(context, R.string.err_something_went_wrong, Toast.LENGTH_SHORT).show();
    }
}
