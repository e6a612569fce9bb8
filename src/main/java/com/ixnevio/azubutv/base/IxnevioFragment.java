/*
 * Base fragment that mirrors the base activity: it forwards start, stop, destroy, configuration
 * and save-state callbacks to its own LifecycleManager, keeps stopped, paused and destroyed flags,
 * and logs a screen view on resume and on configuration change using the host activity's screen
 * code. Lifecycle logging is on unless a subclass overrides isLifecycleLoggingEnabled, which also
 * decides whether the lifecycle manager receives a tag.
 */
package com.ixnevio.azubutv.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.comm.analytics.Analytics;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;

import de.greenrobot.event.EventBus;

public class IxnevioFragment extends Fragment implements EventEmitter {
    protected final String TAG = getClass().getSimpleName();
    protected final Container container = Container.getInstance();
    protected final Analytics analytics = container.getAnalytics();
    protected EventBus eventBus = EventBusCreator.createDefault();
    /**
     * isLifecycleLoggingEnabled is called during field initialization, before any subclass field
     * initializer or constructor runs, so an override must return a constant rather than read
     * subclass state; when it returns false, the manager gets a null tag.
     */
    private LifecycleManager lifecycleManager = new LifecycleManager(eventBus, isLifecycleLoggingEnabled() ? TAG : null);

    private IxnevioActionBar actionBar;

    /**
     * destroyed is set in onDestroy and never cleared; stopped and paused flip in onStart/onStop
     * and onResume/onPause.
     */
    public boolean stopped, paused, destroyed;

    @Override
    public void onAttach(Activity activity) {
        if (isLifecycleLoggingEnabled()) Log.c(TAG + " onAttach()");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        if (isLifecycleLoggingEnabled()) Log.c(TAG + " onDetach()");
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isLifecycleLoggingEnabled())
            Log.c(TAG + " onCreate()" + (savedInstanceState != null ? " recreating" : ""));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isLifecycleLoggingEnabled())
            Log.c(TAG + " onCreateView()" + (savedInstanceState != null ? " recreating" : ""));
        // Returning null leaves the fragment without a view; a subclass that needs a layout
        // overrides this and may call super just for the log line.
        return null;
    }

    @Override
    public void onStart() {
        if (isLifecycleLoggingEnabled()) Log.c(TAG + " onStart()");
        // Unlike IxnevioActivity, the lifecycle manager is told before super.onStart, and the
        // stopped flag is cleared only after it.
        lifecycleManager.onStart();
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        if (isLifecycleLoggingEnabled()) Log.c(TAG + " onStop()");
        lifecycleManager.onStop();
        super.onStop();
        stopped = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleManager.onConfigurationChanged(newConfig);
        tryLogAnalytics();
    }

    @Override
    public void onDestroy() {
        if (isLifecycleLoggingEnabled()) Log.c(TAG + " onDestroy()");
        // Set before the lifecycle manager is notified, so anything reading the flag during that
        // call already sees true.
        destroyed = true;
        lifecycleManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (isLifecycleLoggingEnabled()) Log.c(TAG + " onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        // Framework state is saved first, then the lifecycle manager writes into the same bundle.
        lifecycleManager.onSaveInstanceState(outState);
    }

    protected void tryLogAnalytics() {
        // Assumes the host is an IxnevioTvActivity; the screen code comes from the host, not the
        // fragment.
        if (analytics != null && !Tools.isNullOrEmpty(((IxnevioTvActivity) getActivity()).screenCode)) {
            analytics.logScreen(((IxnevioTvActivity) getActivity()).screenCode);
        }
    }

    protected boolean isLifecycleLoggingEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
        // Runs on each resume; the host must be an IxnevioTvActivity here, or the cast in
        // tryLogAnalytics throws ClassCastException.
        tryLogAnalytics();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    public IxnevioActionBar getIxnevioActionBar() {
        return actionBar;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }
}
