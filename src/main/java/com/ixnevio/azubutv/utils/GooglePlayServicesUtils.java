/*
 * Checks whether Google Play Services can be used on this device and records the result in the
 * shared features manager. When the error is one the user can fix, it also shows the library's
 * error dialog on the given activity. check wraps the internal check so that any exception is
 * logged and reported as false. Both checks store a readable form of the status code through
 * Log.setString before acting on it.
 */
package com.ixnevio.azubutv.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ixnevio.azubutv.accessory.features.FeaturesManager;
import com.ixnevio.azubutv.global.Container;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayServicesUtils {

    private static final String TAG = GooglePlayServicesUtils.class.getSimpleName();
    /**
     * Request code passed to getErrorDialog for the resolution screen the dialog starts.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static boolean check(Activity activity) {
        boolean result;
        try {
            result = checkPlayServicesInternal(activity);
        } catch (Exception e) {
            Log.wtf(TAG, e);
            result = false;
        }

        return result;
    }

    /**
     * There are three outcomes. Success marks the services available and returns true. A
     * recoverable error also marks them available but returns false, after showing the dialog
     * unless the activity is finishing. Any other code marks them unavailable and returns false.
     */
    private static boolean checkPlayServicesInternal(Activity activity) {
        boolean result;
        Context context = activity.getApplicationContext();

        FeaturesManager fm = Container.getInstance().getFeaturesManager();
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        Log.setString("GooglePlayServices Availability", ConnectionResultEnum.fromErrorCode(errorCode).toString());
        if (errorCode == ConnectionResult.SUCCESS) {
            fm.setGooglePlayServicesAvailable(true);
            result = true;
        } else if (isRecoverable(errorCode)) {
            if (isCanShowDialog(activity)) {
                showDialog(errorCode, activity);
            } else {
                Log.i(TAG, "Can't show Google Play Services recover dialog");
            }
            fm.setGooglePlayServicesAvailable(true);
            result = false;
        } else {
            fm.setGooglePlayServicesAvailable(false);
            Log.i(TAG, "This device is not fully supported.");
            result = false;
        }

        return result;
    }

    /**
     * Runs the same availability query without updating the features manager or showing any UI.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        Log.setString("GooglePlayServices Availability", ConnectionResultEnum.fromErrorCode(errorCode).toString());
        return errorCode == ConnectionResult.SUCCESS;
    }

    private static boolean isRecoverable(int errorCode) {
        return GooglePlayServicesUtil.isUserRecoverableError(errorCode) && isGooglePlayServicesReady();
    }

    private static boolean isGooglePlayServicesReady() {
        return !SystemUtils.isAmazonDevice();
    }

    /**
     * The dialog is skipped when the activity is already finishing.
     */
    private static boolean isCanShowDialog(Activity activity) {
        return !activity.isFinishing();
    }

    private static void showDialog(int errorCode, Activity activity) {
        Log.c(activity.getClass().getSimpleName() + ": show GooglePlayServices dialog");
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity,
                PLAY_SERVICES_RESOLUTION_REQUEST);
        dialog.show();
    }

}
