/*
 * Application subclass that acts as a process-wide singleton and lazily creates shared services.
 * onCreate stores the instance and builds the common Container. It then takes the PrefManager from
 * that Container and fills the Chromecast app id from resources. Only after that does it create
 * the cast manager, which reads the id. Other getters build the feedback model, the global
 * playback manager and the cast manager on first use and reuse them afterwards.
 */
package com.ixnevio.azubutv.global;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.menu.feedback.model.FeedbackModel;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.global.GlobalPlaybackManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.facebook.FacebookSdk;

public class ApplicationTv extends MultiDexApplication {
    private static final String TAG = ApplicationTv.class.getSimpleName();
    private static ApplicationTv instance;
    private PrefManager prefManager;
    private FeedbackModel feedbackModel;
    private GlobalPlaybackManager globalPlaybackManager;
    private VideoCastManager castManager;
    private Container container;

    /**
     * Throws instead of returning null when onCreate has not yet run, so a caller that comes too
     * early fails immediately.
     */
    public static ApplicationTv getInstance() {
        if (instance == null) {
            throw new RuntimeException("Application initialization error!");
        } else {
            return instance;
        }
    }

    public ApplicationTv() {
    }

    @Override
    public void onCreate() {
        // A second onCreate is only logged; the existing instance and its services stay in place,
        // and super.onCreate is skipped.
        if (instance != null) {
            Log.ce("Tried to create second Application instance.");
            Log.wtf(TAG, new Throwable("Tried to create second Application instance."));
        } else {
            super.onCreate();
            instance = this;

            // Must run first, because it assigns container, which the next line dereferences.
            this.initIxnevioCommon();

            this.prefManager = this.container.getPrefManager();

            // Sets Constants.CAST_APP_ID before getCastManager passes it to
            // VideoCastManager.initialize.
            initStaticConstantValues();

            this.getCastManager(this);
            FacebookSdk.sdkInitialize(this);
        }
    }

    private void initIxnevioCommon() {
        Container.Params params = new Container.Params();

        // Parameters initialization
        params.logLevel = 2;

        params.crashlytics = true;

        // Http request logging in HttpComm module
        params.networkLogging = false;

        params.anrWatchDog = true;

        params.analytics = true;

        this.container = Container.initialize(this, params);
    }

    private void initStaticConstantValues() {
        String appId = this.getString(R.string.chromecast_app_id);
        // An empty or missing resource leaves CAST_APP_ID at its previous value.
        if (!Tools.isNullOrEmpty(appId)) {
            Constants.CAST_APP_ID = appId;
        }
    }

    public PrefManager getPrefManager() {
        return this.prefManager;
    }

    public FeedbackModel getFeedbackModel() {
        if (this.feedbackModel == null) {
            // Passes the prefManager assigned in onCreate.
            this.feedbackModel = new FeedbackModel(this.prefManager);
        }
        return this.feedbackModel;
    }

    public GlobalPlaybackManager getGlobalPlaybackManager() {
        if (this.globalPlaybackManager == null) {
            this.globalPlaybackManager = new GlobalPlaybackManager();
        }
        return this.globalPlaybackManager;
    }

    /**
     * Creates the cast manager only once but updates its context on every call, so the most recent
     * caller's context is the one kept.
     */
    public VideoCastManager getCastManager(Context context) {
        if (this.castManager == null) {
            this.castManager = VideoCastManager.initialize(context, Constants.CAST_APP_ID, MainActivity.class, null);
            // Cast feature flags; debugging flag added for debug build target
            int features = 14;
            // Build target 0 ORs bit 1 into the flags; for example, 14 becomes 15.
            if (Log.getBuildTarget() == 0) {
                features |= 1;
            }
            this.castManager.enableFeatures(features);
        }
        this.castManager.setContext(context);
        return this.castManager;
    }

    public VideoCastManager getCastManager() {
        if (castManager == null) {
            return getCastManager(this);
        } else {
            return this.castManager;
        }
    }

    public boolean isWifiConnected() {
        return Container.getInstance().getContextInfoManager().isWifiConnected();
    }

    public String getWifiSsid() {
        return Container.getInstance().getContextInfoManager().getWifiSsid();
    }

    public boolean isCastEnabled() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the locale through the Container after every configuration change.
        this.container.getLocaleManager().resetLocale();
    }
}
