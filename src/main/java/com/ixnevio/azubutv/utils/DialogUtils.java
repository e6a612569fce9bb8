package com.ixnevio.azubutv.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

/**
 * Utils class.
 */
public class DialogUtils {

	private static final String TAG = "DialogUtils";

	/**
	 * Make dialog safe dismiss. Dismiss dialog if it shows up and activity do not finish.
	 * 
	 * @param context
	 *            - current activity.
	 * @param dialog
	 *            - dialog to be dismissed.
	 */
	public static void safeDismiss(Activity context, Dialog dialog) {
		// Only logs when called off the main thread; the dismiss still goes ahead.
		checkCallingThread();
		if (checkForSafe(context, dialog)) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				if (context != null) {
					Log.wtf(TAG, new Throwable(context.getLocalClassName(), e));
				} else {
					Log.wtf(TAG, new Throwable("Activity is null", e));
				}
			}
		}
	}

	/**
	 * Make dialog safe dismissed. Dismiss dialog if it shows up.
	 * 
	 * @param dialog
	 *            - dialog to be dismissed.
	 */
	public static void safeDismiss(Dialog dialog) {
		// This variant does not check whether the owning activity is finishing.
		checkCallingThread();
		if (checkForSafe(dialog)) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				Log.wtf(TAG, e);
			}
		}
	}

	/**
	 * Make dialog safe cancel. Cancel dialog if it shows up and activity do not finish.
	 * 
	 * @param context
	 *            - current activity.
	 * @param dialog
	 *            - dialog to be cancel.
	 */
	public static void safeCancel(Activity context, Dialog dialog) {
		checkCallingThread();
		if (checkForSafe(context, dialog)) {
			try {
				dialog.cancel();
			} catch (IllegalArgumentException e) {
				if (context != null) {
					Log.wtf(TAG, new Throwable(context.getLocalClassName(), e));
				} else {
					Log.wtf(TAG, new Throwable("Activity is null", e));
				}
			}
		}
	}

	private static boolean checkForSafe(Activity context, Dialog dialog) {
		// The null checks come first so that isShowing and isFinishing are never called on null.
		return dialog != null && dialog.isShowing() && context != null && !context.isFinishing();
	}

	private static boolean checkForSafe(Dialog dialog) {
		return dialog != null && dialog.isShowing();
	}

	private static void checkCallingThread() {
		// A thread without a looper has a null myLooper(), so it is reported too.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Log.e(TAG, "Do not call this from thread other then main. It's useless!");
		}
	}

}
