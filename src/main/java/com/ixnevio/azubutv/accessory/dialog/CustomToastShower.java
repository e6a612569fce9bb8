/*
 * Shows a toast built from the toast_kindle_no_push layout at the bottom centre of the screen. It
 * keeps the toast visible past LENGTH_SHORT by calling show() again from a countdown timer.
 */
package com.ixnevio.azubutv.accessory.dialog;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;

public class CustomToastShower {

    private final IxnevioActivity activity;
    /**
     * Sets the timer span through the subtraction below: 5000 - 2000 gives a 3000 ms countdown
     * with one re-show per 1000 ms tick.
     */
    public static final int KINDLE_TOAST_LENGTH = 5000;

    public CustomToastShower(IxnevioActivity activity) {
        this.activity = activity;
    }

    public void showKindlePushNotificationsUnavailable() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_kindle_no_push, null);
        // The toast is built on the application context, while the layout comes from the
        // activity's inflater.
        final Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The vertical margin is a fraction of the screen height, so 0.05f lifts the toast 5%
        // above the bottom edge.
        toast.setMargin(0f, 0.05f);
        toast.setView(layout);
        toast.show();
        // Re-show the toast every second to keep it visible longer than LENGTH_SHORT
        new CountDownTimer(KINDLE_TOAST_LENGTH - 2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {
                // This is one last show when the countdown ends, after the ticks have stopped.
                toast.show();
            }
        }.start();
    }
}
