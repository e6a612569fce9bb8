/*
 * Shows short toast messages, either plainly or placed over an anchor view with a custom layout.
 * onEvent unpacks a RequestShowToastEvent into the anchored form. Both showMessage forms ignore
 * null or empty messages.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.RequestShowToastEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

public class ScreenCustomToastShower {

    private final Activity activity;

    public ScreenCustomToastShower(Activity activity) {
        this.activity = activity;
    }

    public void onEvent(RequestShowToastEvent event) {
        this.showMessage(event.msg, event.anchor);
    }

    /**
     * Uses the context held by Container rather than the activity, and the default toast look.
     */
    public void showMessage(String msg) {
        if(!Tools.isNullOrEmpty(msg)) {
            Toast.makeText(Container.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String msg, View anchor) {
        if (!Tools.isNullOrEmpty(msg)) {

            int xOffset = 0;
            int yOffset = 0;

            // get anchor gravity center coordinates
            Rect anchorRect = new Rect();
            // If any part of the anchor is visible, its global rectangle gives its centre;
            // otherwise both offsets stay zero and the toast is centred on screen. The anchor must
            // not be null.
            boolean isVisible = anchor.getGlobalVisibleRect(anchorRect);
            if (isVisible) {
                Log.v("anchor left", Integer.toString(anchorRect.left));
                Log.v("anchor right", Integer.toString(anchorRect.right));
                Log.v("anchor top", Integer.toString(anchorRect.top));
                Log.v("anchor bottom", Integer.toString(anchorRect.bottom));
                int centerX = anchorRect.centerX();
                int centerY = anchorRect.centerY();
                // get coordinates of root element of anchor for calculations
                View root = anchor.getRootView();
                int hw = root.getRight() / 2;
                int hh = root.getBottom() / 2;

                // With CENTER gravity the offsets move the toast away from the screen centre, so
                // they are the anchor centre minus half the root size. Example: root right 1080
                // and bottom 1920 give hw 540 and hh 960; an anchor centred at (900, 300) gives
                // xOffset 360 and yOffset -660.
                yOffset = centerY - hh;
                xOffset = centerX - hw;
            }

            final View view = View.inflate(activity, R.layout.toast_screen, null);
            TextView textView = (TextView) view.findViewById(R.id.notification_text);
            textView.setText(msg);

            //construct the toast
            Toast toast = new Toast(activity);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, xOffset, yOffset);
            toast.setView(view);
            toast.show();
        }
    }
}
