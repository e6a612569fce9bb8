/*
 * Keeps the activity's decor-view system UI flags in line with SystemUiVisibilityManager and
 * reports bar visibility over the EventBus. Each reset first clears the layout flags of both hide
 * modes and the fitsSystemWindows padding. It then applies the current mode's flags and padding,
 * and finally shows or hides the bars according to the manager's showing state. A listener on the
 * decor view sorts incoming flags into visible, gone or partially hidden, and posts
 * SystemBarsVisibleEvent or SystemBarsGoneEvent only when that state flips. Stop and destroy
 * events detach that listener.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.system.SystemBarsGoneEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.system.SystemBarsVisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.system.SystemUiHideAvailabilityChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.system.command.SystemUiDoVisibilityChangeEvent;
import com.ixnevio.azubutv.screens.channel.manager.visibility.SystemUiVisibilityManager;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

/**
 * Detects changes in System UI Visibility from external sources and fires corresponding events.
 * Applies desired visibility of System Bars.
 * <p>
 * **It is responsible for:**
 *  1) applying SystemUi visibility modifications, that includes both showing/hiding and adjusting fitsSystemWindows parameters
 * 2) parsing active SystemUi visibility flags and converting them to either of {@link Visibility} values
 * 3) firing corresponding {@link SystemBarsVisibleEvent} and {@link SystemBarsGoneEvent} accordingly
 * <p>
 */
@SuppressLint("NewApi")
public class SystemUiVisibilityPresenter {
    public static final String TAG = "SystemUi";
    private static final boolean log = true;

    /**
     * Each flag set is chosen once per process from the running API level. From KitKat on they use
     * the immersive and hide-navigation flags; older levels fall back to layout-stable or
     * fullscreen bits.
     */
    private static int fullscreenFlags;
    private static int statusBarOverlayFlags;
    private static int statusBarHideFlags;
    private static int navigationBarHideFlags;
    /**
     * Union of the status and navigation hide sets, used by hideSystemBars and by the listener's
     * visibility test. On M it holds IMMERSIVE_STICKY and HIDE_NAVIGATION but not FULLSCREEN,
     * because statusBarHideFlags there leaves FULLSCREEN out.
     */
    private static final int systemBarsHideFlags;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fullscreenFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fullscreenFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            fullscreenFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M the overlay mode leaves out LAYOUT_STABLE, which API 19 to 22 still include.
            statusBarOverlayFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarOverlayFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            statusBarOverlayFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHideFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHideFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            statusBarHideFlags = View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            navigationBarHideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            navigationBarHideFlags = View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
    }

    static {
        // Static initializers run in source order, so this block must stay below the two that set
        // its inputs; placed above them it would combine their default 0 values.
        systemBarsHideFlags = statusBarHideFlags | navigationBarHideFlags;
    }

    private final EventBus eventBus;
    private final IxnevioActivity activity;
    private final SystemUiVisibilityManager systemUiVisibilityManager;
    /**
     * Created with the constructing thread's looper, so the delayed reset posted in
     * onBarsWereHiddenPartially runs on that thread.
     */
    private final Handler handler = new Handler();

    private View playerOverlaysContainer;
    private View actionBar;

    private int currentApiVersion = Build.VERSION.SDK_INT;

    public SystemUiVisibilityPresenter(
            final EventBus eventBus,
            final IxnevioActivity activity,
            final SystemUiVisibilityManager systemUiVisibilityManager) {
        this.eventBus = eventBus;
        this.activity = activity;
        this.systemUiVisibilityManager = systemUiVisibilityManager;

        // The mode's flags are applied before the listener is attached, so the listener's initial
        // visible state is read from flags that are already in place.
        resetSystemUiHideMode();

        registerSystemUiVisibilityListener();
    }

    public void setPlayerOverlaysContainer(final View playerOverlaysContainer) {
        this.playerOverlaysContainer = playerOverlaysContainer;
        // A mode's padding step needs this view, so the whole mode is applied again once the view
        // arrives; until then tryAdjustPadding skips the null view.
        resetSystemUiHideMode();
    }

    public void setActionBar(final View actionBar) {
        this.actionBar = actionBar;
        resetSystemUiHideMode();
    }

    /**
     * Subscriber for the greenrobot EventBus: a change in what hiding is allowed reapplies both
     * the mode flags and the bar visibility.
     */
    public void onEvent(final SystemUiHideAvailabilityChangedEvent event) {
        resetSystemUiHideMode();
    }

    public void onEvent(final SystemUiDoVisibilityChangeEvent event) {
        // Only the shown or hidden state is reapplied here; the mode's layout flags stay as they
        // are.
        resetBarsVisibilityState();
    }

    private void resetSystemUiHideMode() {
        // There is no default branch, so a hide mode other than these three leaves the layout
        // flags as they were.
        switch (systemUiVisibilityManager.getHideMode()) {
            case NONE:
                setNormal();
                break;
            case STATUS_BAR:
                setStatusBarOverlay();
                break;
            case FULLSCREEN:
                setFullscreen();
                break;
        }

        resetBarsVisibilityState();
    }

    private void resetBarsVisibilityState() {
        handler.removeCallbacks(null);

        // Showing wins over every mode. When hidden, NONE leaves the flags untouched, STATUS_BAR
        // hides only the status bar and FULLSCREEN hides both bars.
        if (systemUiVisibilityManager.isShowing()) {
            showSystemBars();
        } else {
            switch (systemUiVisibilityManager.getHideMode()) {
                case NONE:
                    // do nothing
                    break;
                case STATUS_BAR:
                    hideStatusBar();
                    break;
                case FULLSCREEN:
                    hideSystemBars();
                    break;
            }
        }
    }

    /**
     * Called from the listener when only some of the hide flags remain set. In FULLSCREEN it
     * reapplies the intended state one second later; the other modes accept the partial state.
     */
    private void onBarsWereHiddenPartially() {
        switch (systemUiVisibilityManager.getHideMode()) {
            case NONE:
                // do nothing
                break;
            case STATUS_BAR:
                // do nothing
                break;
            case FULLSCREEN: {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetBarsVisibilityState();
                    }
                }, 1000);
            }
            break;
        }
    }

    private void setFullscreen() {
        if (log) Log.d(TAG, "setFullscreen()");

        // Clearing comes first because adding is a bitwise OR that never drops bits, so the
        // previous mode's flags would otherwise remain.
        clearHideMode();

        addSystemUiVisibilityFlags(fullscreenFlags);

        // In this mode the overlays container, not the action bar, gets fitsSystemWindows;
        // clearHideMode has already reset both views.
        tryAdjustPadding(playerOverlaysContainer);
    }

    private void setStatusBarOverlay() {
        if (log) Log.d(TAG, "setStatusBarOverlay()");

        clearHideMode();

        addSystemUiVisibilityFlags(statusBarOverlayFlags);

        // Here only the action bar is kept clear of the system bars.
        tryAdjustPadding(actionBar);
    }

    private void setNormal() {
        if (log) Log.d(TAG, "setNormal()");

        clearHideMode();
    }

    private void clearHideMode() {
        // Both layout sets are cleared together because the previous mode is not tracked.
        // fullscreenFlags also contains FULLSCREEN and HIDE_NAVIGATION, so this shows the bars
        // until resetBarsVisibilityState hides them again.
        final int flags = fullscreenFlags | statusBarOverlayFlags;
        clearSystemUiVisibilityFlags(flags);

        tryClearAdjustedPadding(playerOverlaysContainer);
        tryClearAdjustedPadding(actionBar);
    }

    private static void tryAdjustPadding(final View view) {
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
    }

    private static void tryClearAdjustedPadding(final View view) {
        if (view != null) {
            view.setFitsSystemWindows(false);
            // Turning fitsSystemWindows off does not by itself remove padding the system applied,
            // so padding is zeroed here; any padding the layout set itself is lost as well.
            view.setPadding(0, 0, 0, 0);
        }
    }

    private void hideSystemBars() {
        if (log) Log.d(TAG, "hideSystemBars()");

        addSystemUiVisibilityFlags(systemBarsHideFlags);
    }

    private void hideStatusBar() {
        if (log) Log.d(TAG, "hideStatusBar()");

        addSystemUiVisibilityFlags(statusBarHideFlags);
        // The navigation bar is brought back explicitly, so switching from FULLSCREEN to
        // STATUS_BAR does not leave it hidden.
        clearSystemUiVisibilityFlags(navigationBarHideFlags);
    }

    private void showSystemBars() {
        if (log) Log.d(TAG, "showSystemBars()");

        clearSystemUiVisibilityFlags(systemBarsHideFlags);
    }

    private void addSystemUiVisibilityFlags(final int flags) {
        final View rootView = activity.getWindow().getDecorView();
        // Read-modify-write keeps every flag not named in the argument; for example, adding
        // HIDE_NAVIGATION to a view holding LAYOUT_STABLE leaves both set.
        rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() | flags);
        if (log) Log.d(TAG, "Active flags: " + rootView.getSystemUiVisibility());
    }

    private void clearSystemUiVisibilityFlags(final int flags) {
        final View rootView = activity.getWindow().getDecorView();
        // Masking with the complement drops only the given bits and keeps the rest.
        rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() & (~flags));
        if (log) Log.d(TAG, "Active flags: " + rootView.getSystemUiVisibility());
    }

    /**
     * Result of the listener's flag test: none of systemBarsHideFlags set, all of them set, or
     * only some.
     */
    enum Visibility {
        VISIBLE, NOT_VISIBLE, PARTIALLY_VISIBLE;
    }

    private void registerSystemUiVisibilityListener() {
        final View rootView = activity.getWindow().getDecorView();
        rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            // Seeded from the flags present when the listener is attached, so the first callback
            // posts an event only if its result differs from this.
            private boolean visible = convertFlagsToEnum(activity.getWindow().getDecorView().getSystemUiVisibility()) == Visibility.VISIBLE;

            private Visibility convertFlagsToEnum(final int visibility) {
                // Worked case on API 19 to 22, where the mask is IMMERSIVE_STICKY, FULLSCREEN and
                // HIDE_NAVIGATION: flags holding only FULLSCREEN pass neither test and give
                // PARTIALLY_VISIBLE, while no hide bits at all give VISIBLE.
                final boolean allFlagsAbsent = (systemBarsHideFlags & visibility) == 0;
                final boolean allFlagsPresent = (systemBarsHideFlags & visibility) == systemBarsHideFlags;

                return allFlagsAbsent ? Visibility.VISIBLE :
                        allFlagsPresent ? Visibility.NOT_VISIBLE :
                                Visibility.PARTIALLY_VISIBLE;
            }

            @Override
            public void onSystemUiVisibilityChange(final int visibility) {
                // Callbacks that arrive while the activity's stopped flag is set are dropped, so
                // neither an event nor the delayed fullscreen reset happens for them.
                if (!activity.stopped) {
                    if (log) Log.d(TAG, "onSystemUiVisibilityChange(" + visibility + ")");
                    processVisibilityChange(visibility);
                }
            }

            private void processVisibilityChange(final int visibilityFlags) {
                final Visibility visibility = convertFlagsToEnum(visibilityFlags);
                switch (visibility) {
                    case VISIBLE:
                        processVisibilityChange(true);
                        break;
                    // Partial hiding counts as gone for the posted events, after FULLSCREEN mode
                    // has scheduled its delayed reapply.
                    case PARTIALLY_VISIBLE:
                        onBarsWereHiddenPartially();
                        processVisibilityChange(false);
                        break;
                    case NOT_VISIBLE:
                        processVisibilityChange(false);
                        break;
                }
            }

            private void processVisibilityChange(final boolean visible) {
                if (log) Log.d(TAG, "processVisibilityChange(" + visible + ")");
                // Posts only on a change, so repeated callbacks with the same result produce a
                // single event.
                if (this.visible != visible) {
                    this.visible = visible;

                    if (visible) {
                        eventBus.post(new SystemBarsVisibleEvent());
                    } else {
                        eventBus.post(new SystemBarsGoneEvent());
                    }
                }
            }
        });
    }

    /**
     * Stop and destroy both detach the listener by setting null on the decor view; nothing in this
     * class attaches it again.
     */
    public void onEvent(final OnDestroyEvent event) {
        unregisterMainListener();
    }

    public void onEvent(final OnChannelScreenStopEvent event) {
        unregisterMainListener();
    }

    private void unregisterMainListener() {
        final View rootView = activity.getWindow().getDecorView();
        rootView.setOnSystemUiVisibilityChangeListener(null);
    }
}
