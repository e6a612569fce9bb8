package com.ixnevio.azubutv.screens.auth;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Tools;

/**
 * UI helpers shared by the sign-in and sign-out flows.
 */
public class AuthUiUtils {

    private static final String TAG = AuthUiUtils.class.getSimpleName();

    public static void showCustomToast(Activity activity, int messageResId) {
        showCustomToast(activity, activity.getString(messageResId));
    }

    /**
     * Shows the message in the app's custom toast. The gravity is the one stored in the pref
     * manager, so a flow started from the channel screen can have it shown at the bottom. A null
     * or empty message shows nothing.
     */
    public static void showCustomToast(Activity activity, String message) {
        if (activity == null || Tools.isNullOrEmpty(message)) {
            return;
        }
        // Inflated with the application context, so the toast outlives an activity that is
        // finishing right after this call.
        View view = View.inflate(activity.getApplicationContext(), R.layout.toast_screen, null);
        TextView textView = (TextView) view.findViewById(R.id.notification_text);
        textView.setText(message);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Container.getInstance().getPrefManager().getToastGravity(), 0, 0);
        toast.setView(view);
        toast.show();
    }
}
