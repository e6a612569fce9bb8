/*
 * Forces the activity into the orientation opposite to the current one on request, then lifts that
 * lock once the device is physically turned to match, so normal sensor rotation resumes.
 * toggleOrientationAndLock requests sensor portrait or sensor landscape from the current
 * configuration. An OrientationEventListener built in the constructor watches raw tilt degrees;
 * when the tilt agrees with the current configuration it resets the requested orientation to
 * unspecified and disables itself. The resume and configuration-change handlers turn the listener
 * on only while system auto-rotate is on, and destroy and channel-screen stop turn it off.
 */
package com.ixnevio.azubutv.screens.channel.manager.orientation.screen;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.utils.Log;

public class ScreenOrientationLocker {
    public static final String TAG = ScreenOrientationLocker.class.getSimpleName();

    private final IxnevioTvActivity activity;

    private OrientationEventListener sensorOrientationListener;

    public ScreenOrientationLocker(IxnevioTvActivity activity) {
        this.activity = activity;

        setupSensorOrientationListener();
    }

    public void onEvent(OnResumeEvent event) {
        // On resume the listener follows the system auto-rotate setting, so with auto-rotate off a
        // forced orientation stays until toggled again.
        if (isSystemWideAutoRotateEnabled()) {
            sensorOrientationListener.enable();
        } else {
            sensorOrientationListener.disable();
        }
    }

    public void onEvent(OnDestroyEvent event) {
        sensorOrientationListener.disable();
    }

    public void onEvent(OnChannelScreenStopEvent event) {
        // Leaving the channel screen drops any forced orientation so the activity rotates freely
        // again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        sensorOrientationListener.disable();
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        // The configuration change that a toggle causes re-arms the listener, which may have
        // disabled itself after an earlier unlock; nothing is disabled here when auto-rotate is
        // off.
        if (isSystemWideAutoRotateEnabled()) {
            sensorOrientationListener.enable();
        }
    }

    public void toggleOrientationAndLock() {
        try {
            forceOrientationChange();
        } catch (Exception e) {
            Log.wtf(TAG, e);
        }
    }

    private void forceOrientationChange() {
        // In landscape the request becomes SENSOR_PORTRAIT, which still lets the sensor choose
        // upright or upside-down portrait.
        if (isLandscape()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setupSensorOrientationListener() {
        sensorOrientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The lock is lifted only when the physical tilt agrees with the forced
                // configuration: after forcing portrait, a reading of 5 unlocks, while a reading
                // of 90 leaves the lock in place.
                if (isLandscape()) {
                    if (degreeForLandscape(orientation)) {
                        unlockCustomOrientation();
                    }
                } else if (degreeForPortrait(orientation)) {
                    unlockCustomOrientation();
                }
            }

            private boolean degreeForPortrait(int orientation) {
                // A reading counts as portrait within 20 degrees of upright or upside down: 350,
                // 10 and 175 count, 45 does not. ORIENTATION_UNKNOWN (-1, device flat) does not
                // count.
                return ((orientation >= 160 && orientation <= 200) ||
                        (orientation >= 340) || (orientation >= 0 && orientation <= 20));
            }

            // Landscape counts within 20 degrees of 90 or 270; readings such as 45 or 135 fall in
            // neither band, so no unlock happens there.
            private boolean degreeForLandscape(int orientation) {
                return ((orientation >= 250 && orientation <= 290) ||
                        (orientation >= 70 && orientation <= 110));
            }

            private void unlockCustomOrientation() {
                // Disabling after the unlock stops repeated requests; the next resume or
                // configuration change re-enables it.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                sensorOrientationListener.disable();
            }
        };
    }

    /**
     * A missing setting defaults to 0 and is treated as auto-rotate off.
     */
    private boolean isSystemWideAutoRotateEnabled() {
        return Settings.System.getInt(
                activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
