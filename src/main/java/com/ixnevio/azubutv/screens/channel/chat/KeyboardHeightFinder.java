/*
 * Measures the on-screen keyboard height as the gap between the window decor view's height and the
 * bottom of its visible display frame. A show request attaches a global-layout listener to the
 * decor view and a hide request detaches it, so measuring only runs while a keyboard is requested.
 * Each accepted new height is stored for getKeyboardHeight and announced with a
 * KeyboardHeightChangedEvent on a private bus, and a configuration change clears the stored
 * height.
 */
package com.ixnevio.azubutv.screens.channel.chat;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.KeyboardHeightChangedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.KeyboardRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.KeyboardRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationManager;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class KeyboardHeightFinder {
    private static final String TAG = KeyboardHeightFinder.class.getSimpleName();

    private int keyboardHeight;
    private ScreenOrientationManager orientationManager;
    private EventBus eventBus;
    /**
     * Height changes go only to this bus, which callers reach through getHeightFinderEventBus.
     */
    private EventBus heightFinderEventBus = EventBusCreator.createDefault();

    private Activity activity;
    private View rootView;

    public KeyboardHeightFinder(ScreenOrientationManager orientationManager, EventBus eventBus, Activity activity) {
        this.orientationManager = orientationManager;
        this.eventBus = eventBus;
        this.activity = activity;

        init();
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            int screenHeight = rootView.getHeight();

            // Example: a decor height of 1920 and a visible bottom of 1100 give 820 px.
            int newKeyboardHeight = (screenHeight - r.bottom);
            Log.d(TAG, "Keyboard NEW height: " + newKeyboardHeight);

            // A height counts only when it is above a quarter of the screen height (480 px on a
            // 1920 px screen) and differs from the stored value, so small insets and repeated
            // layouts post nothing.
            if (newKeyboardHeight > LayoutHelper.getScreenHeightInPixel(activity) / 4 &&
                newKeyboardHeight != keyboardHeight &&
                newKeyboardHeight > 0) {
                keyboardHeight = newKeyboardHeight;

                Log.d(TAG, "Keyboard height: " + keyboardHeight);
                heightFinderEventBus.post(new KeyboardHeightChangedEvent());
            }
        }
    };

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void onEvent(KeyboardRequestHideEvent event) {
        Log.d(TAG, "Keyboard HIDE");
        removeListener();
    }

    public void onEvent(KeyboardRequestShowEvent event) {
        Log.d(TAG, "Keyboard SHOW");
        // Removing the listener first keeps repeated show requests from registering it twice.
        removeListener();
        addListener();
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        // Zeroing makes the next measurement count as a change even when it equals the earlier
        // height.
        keyboardHeight = 0;
    }

    private void init() {
        rootView = activity.getWindow().getDecorView();
    }

    private void addListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void removeListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public EventBus getHeightFinderEventBus() {
        return heightFinderEventBus;
    }

}
