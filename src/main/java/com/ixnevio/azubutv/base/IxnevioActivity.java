/*
 * Base activity that wires shared services into each screen. It forwards lifecycle callbacks to a
 * LifecycleManager bound to its own event bus, reports the screen to analytics on resume and on
 * configuration change, and delegates dialog and progress-dialog calls to controllers it owns. It
 * records stopped and paused flags; while stopped, key and touch input is not dispatched but
 * handed to a blocked-UI detector. On create it aligns the locale with the active language and
 * subscribes to locale change events, recreating itself when the current locale no longer matches
 * the one it recorded.
 */
package com.ixnevio.azubutv.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ixnevio.azubutv.accessory.BlockedUiDetector;
import com.ixnevio.azubutv.accessory.dialog.CustomToastShower;
import com.ixnevio.azubutv.accessory.dialog.DialogBundle;
import com.ixnevio.azubutv.accessory.dialog.DialogController;
import com.ixnevio.azubutv.accessory.dialog.DialogHost;
import com.ixnevio.azubutv.accessory.dialog.DialogShower;
import com.ixnevio.azubutv.accessory.dialog.progress.ProgressDialogController;
import com.ixnevio.azubutv.accessory.dialog.progress.ProgressDialogShower;
import com.ixnevio.azubutv.comm.analytics.Analytics;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.global.debug.ViewServer;
import com.ixnevio.azubutv.global.locale.LocaleChangedEvent;
import com.ixnevio.azubutv.global.locale.LocaleManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.SystemUtils;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Locale;

public abstract class IxnevioActivity extends AppCompatActivity implements DialogHost, DialogShower, ProgressDialogShower, EventEmitter {
    /**
     * Simple name of the concrete subclass, used as the log tag; field initializers run in
     * declaration order, so it is already set when lifecycleManager and blockedUiDetector receive
     * it below.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final Container container = Container.getInstance();
    protected final Analytics analytics = container.getAnalytics();
    /**
     * One bus per instance, exposed through getEventBus and given to the lifecycle manager; locale
     * events arrive on the locale manager's separate bus instead.
     */
    protected final EventBus eventBus = EventBusCreator.createDefault();

    /**
     * stopped is cleared at the start of onStart and set only after super.onStop returns, so input
     * arriving during the stop transition is still dispatched normally.
     */
    public boolean stopped, paused;
    /**
     * Set by subclasses; while it is null or empty, tryLogAnalytics logs nothing.
     */
    public String screenCode;

    protected final LifecycleManager lifecycleManager = new LifecycleManager(eventBus, TAG);
    private final LocaleManager localeManager = container.getLocaleManager();
    private final BlockedUiDetector blockedUiDetector = new BlockedUiDetector(TAG);
    private final CustomToastShower toastShower = new CustomToastShower(this);
    private final DialogController dialogController = new DialogController(this);
    private final ProgressDialogController progressController = new ProgressDialogController(dialogController, this);

    /**
     * Locale read in onCreate; onEvent compares the current locale with it to decide whether to
     * recreate.
     */
    private Locale myLocale;

    @Override
    protected void onStart() {
        Log.c(TAG + " onStart()");
        stopped = false;
        blockedUiDetector.restartDetection();
        super.onStart();
        lifecycleManager.onStart();
        container.infoActivityStarted(this);
    }

    @Override
    protected void onStop() {
        Log.c(TAG + " onStop()");
        lifecycleManager.onStop();
        container.infoActivityStopped(this);
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.c(TAG + " onCreate()" + (savedInstanceState != null ? " recreating" : ""));
        // Done before super.onCreate, so the patched menu-key value is already in place for any
        // menu setup the superclass performs.
        if (SystemUtils.isMenuWorkaroundRequired()) {
            forceOverflowMenu();
        }

        super.onCreate(savedInstanceState);

        // myLocale holds the locale read before any switch below and is not read again afterwards.
        myLocale = localeManager.getCurrentLocale();
        if (!myLocale.equals(localeManager.getActiveLanguage()))
            localeManager.setLocale(localeManager.getActiveLanguage());
        // Subscribing after the switch above means this activity does not receive any event that
        // switch might post; the subscription is removed in onDestroy.
        localeManager.getEventBus().register(this);

        // The ViewServer window is added only when debug logging is on; onResume and onDestroy
        // check the same flag before touching it.
        if (Log.logD) {
            ViewServer.get(this).addWindow(this);
        }
    }

    @Override
    protected void onResume() {
        Log.c(TAG + " onResume()");
        paused = false;
        super.onResume();
        lifecycleManager.onResume();
        // Logs the screen on every resume, not only on first display.
        tryLogAnalytics();
        if (Log.logD) {
            ViewServer.get(this).setFocusedWindow(this);
        }
    }

    @Override
    protected void onPostResume() {
        Log.c(TAG + " onPostResume()");
        super.onPostResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Gives the dialog controller a point after fragments have resumed, when the fragment
        // manager again accepts transactions without state loss.
        dialogController.onResumeFragments();
    }

    @Override
    protected void onPause() {
        Log.c(TAG + " onPause()");
        super.onPause();
        lifecycleManager.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        Log.c(TAG + " onDestroy()");
        // The lifecycle manager and the locale subscription are torn down before super.onDestroy.
        lifecycleManager.onDestroy();
        localeManager.getEventBus().unregister(this);
        super.onDestroy();

        if (Log.logD) {
            ViewServer.get(this).removeWindow(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleManager.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        lifecycleManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent() Intent=" + intent);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean result = false;
        // While stopped, a key event is passed to the detector and false is returned without
        // dispatching it.
        if (stopped) {
            blockedUiDetector.onBlockedInputEvent(event);
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        boolean result = false;
        if (stopped) {
            blockedUiDetector.onBlockedInputEvent(event);
        } else {
            try {
                result = super.dispatchTouchEvent(event);
            } catch (IllegalArgumentException e) {
                // Only an IllegalArgumentException whose message mentions pointerIndex is logged
                // and swallowed, leaving the result false; any other one is rethrown to the
                // caller.
                if (e.getMessage().contains("pointerIndex")) {
                    Log.wtf(TAG, e);
                } else {
                    throw e;
                }
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            // Don't handle multitouch events
            Log.i(TAG, "Multitouch detected!");
            return false;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Requests finalization and garbage collection; the runtime treats these as hints and does not
     * promise to reclaim memory.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void onEvent(LocaleChangedEvent event) {
        Locale newLocale = localeManager.getCurrentLocale();
        boolean changed = !myLocale.equals(newLocale);
        // Recreates only when the locale differs from myLocale and this is a top-level activity;
        // with a parent it logs an error and stays as is.
        if (changed) {
            if (getParent() == null) {
                recreate();
            } else {
                Log.wtf(TAG, new IllegalStateException("Parent should be null! getParent():" + getParent()));
            }
        }
    }

    protected void tryLogAnalytics() {
        // Skips logging when the container supplied no analytics or no screen code is set.
        if (analytics != null && !Tools.isNullOrEmpty(screenCode)) {
            analytics.logScreen(screenCode);
        }
    }

    /**
     * Hide virtual keyboard
     */
    public void hideKeyboard() {
        try {
            // Uses the window token of the decor view's root; flag 0 asks for no special hide
            // conditions, and any exception is only logged.
            View v = getWindow().getDecorView().getRootView();
            IBinder binder = v.getWindowToken();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(binder, 0); //hide keyboard
        } catch (Exception e) {
            Log.wtf(TAG, e);
        }
    }

    @Deprecated
    public void hideStatusBar(boolean full) {
        if (android.os.Build.VERSION.SDK_INT >= 16) {
        }

        // full adds FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN, otherwise the reverse,
        // so afterwards exactly one of the two flags is set.
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleManager.onConfigurationChanged(newConfig);
        // Logs the screen again after a configuration change handled in place, in addition to the
        // log in onResume.
        tryLogAnalytics();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so back handling rests entirely with the
        // lifecycle manager, and the Runnable handed to it does nothing.
        lifecycleManager.onBackPressed(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the workaround active, menu key down is consumed so that onKeyUp below can open the
        // options menu itself.
        if (keyCode == KeyEvent.KEYCODE_MENU && SystemUtils.isMenuWorkaroundRequired()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_MENU && SystemUtils.isMenuWorkaroundRequired()) {
            openOptionsMenu();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    private void forceOverflowMenu() {
        // Clears the static sHasPermanentMenuKey field of ViewConfiguration through reflection, so
        // the framework reports no hardware menu key and the action bar shows its overflow button;
        // a missing field or refused access only logs a warning.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            Log.w(TAG, "Failed to force overflow menu.");
        }

    }

    //=====dialog shower impl
    @Override
    public void show(DialogBundle dialogBundle) {
        // Dialog show, dismiss and host queries all go to dialogController, which was created with
        // this activity as its host.
        dialogController.show(dialogBundle);
    }

    @Override
    public void dismiss(DialogBundle dialogBundle) {
        dialogController.dismiss(dialogBundle);
    }

    //=====dialog host impl
    @Override
    public DialogBundle getDialog() {
        return dialogController.getDialog();
    }

    @Override
    public void onDialogDetached(DialogBundle dialogBundle) {
        dialogController.onDialogDetached(dialogBundle);
    }

    //=======progress dialog shower
    @Override
    public void showProgressDialog() {
        // Every progress-dialog call, including the cancelled-flag query and reset, goes to
        // progressController, which was built on dialogController.
        progressController.showProgressDialog();
    }

    @Override
    public void showProgressDialog(DialogInterface.OnCancelListener cancelListener) {
        progressController.showProgressDialog(cancelListener);
    }

    @Override
    public void showProgressDialog(DialogInterface.OnCancelListener cancelListener, boolean onTouchOutside, boolean onBackPressed) {
        progressController.showProgressDialog(cancelListener, onTouchOutside, onBackPressed);
    }

    @Override
    public void dismissProgressDialog() {
        progressController.dismissProgressDialog();
    }

    @Override
    public boolean isProgressCancelled() {
        return progressController.isProgressCancelled();
    }

    @Override
    public void resetProgressCancelled() {
        progressController.resetProgressCancelled();
    }

    /**
     * Toast shower created together with this activity and bound to it.
     */
    public CustomToastShower getToastShower() {
        return toastShower;
    }
}
