/*
 * Shows short toasts on the channel screen, either as a plain system toast or as a custom-layout
 * toast placed over a given view. Events carrying a message and an anchor arrive through onEvent
 * and go to the anchored variant. That variant works out how far the anchor's centre lies from the
 * centre of the root view and passes that distance as the toast's gravity offsets.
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

public class ChannelScreenCustomToastShower {
    private final Activity activity;

    public ChannelScreenCustomToastShower(Activity activity) {
        this.activity = activity;
    }

    public void onEvent(RequestShowToastEvent event) {
        showMessage(event.msg, event.anchor);
    }

    /**
     * Show toast
     * @param msg - message to show in toast
     */
    public void showMessage(String msg) {
        // Null or empty messages are dropped silently, in both overloads. This variant uses the
        // context from the shared Container rather than the activity.
        if (!Tools.isNullOrEmpty(msg))
            Toast.makeText(Container.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show toast at specified view
     * @param msg - message to show in toast
     * @param anchor - view that will be used as an anchor to show toast at
     */
    public void showMessage(String msg, View anchor) {
        // The anchor is only read after this check, so an empty message returns before the anchor
        // is touched.
        if (!Tools.isNullOrEmpty(msg)) {
            int xOffset = 0;
            int yOffset = 0;

            Rect anchorRect = new Rect();
            // If no part of the anchor is visible, both offsets stay 0 and the toast is shown at
            // the centre of the screen.
            if (anchor.getGlobalVisibleRect(anchorRect)) {
                Log.v("anchor left", Integer.toString(anchorRect.left));
                Log.v("anchor right", Integer.toString(anchorRect.right));
                Log.v("anchor top", Integer.toString(anchorRect.top));
                Log.v("anchor bottom", Integer.toString(anchorRect.bottom));

                int anchorCenterX = anchorRect.centerX();
                int anchorCenterY = anchorRect.centerY();
                View root = anchor.getRootView();
                int rootHalfWidth = root.getRight() / 2;
                int rootHalfHeight = root.getBottom() / 2;

                // Offsets are taken from the centre because the toast uses Gravity.CENTER. For
                // example, an anchor centred at (300, 200) in a root whose right and bottom edges
                // are 1080 and 1920 gives xOffset 300 - 540 = -240 and yOffset 200 - 960 = -760.
                yOffset = anchorCenterY - rootHalfHeight;
                xOffset = anchorCenterX - rootHalfWidth;
            }

            // The custom view is inflated with the activity as its context, and only its
            // notification_text field is filled.
            View view = View.inflate(activity, R.layout.toast_channel_screen, null);
            TextView textView = (TextView) view.findViewById(R.id.notification_text);
            textView.setText(msg);

            Toast toast = new Toast(activity);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, xOffset, yOffset);
            toast.setView(view);
            toast.show();
        }
    }
}
