/*
 * Learns the platform's default notification title and text styling so that custom notification
 * layouts can match it. At construction it builds a throwaway Notification carrying two marker
 * strings and inflates its content view. It then walks the resulting views depth-first to find the
 * TextViews showing each marker, recording their color and size. styleTitle and styleText later
 * copy those values onto a RemoteViews TextView, but only for whichever marker was found; if
 * discovery failed, both calls do nothing.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.notification;

import android.app.Notification;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixnevio.azubutv.utils.ClassNameUtils;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.SystemUtils;

public class ActualNotificationStyleApplier {
    public static final String TAG = ClassNameUtils.getCurrentClassName();

    /**
     * Marker strings placed in the probe notification; a TextView whose text equals one of them
     * identifies the platform's text or title slot.
     */
    private final String TEXT_SEARCH_TEXT  = "SearchForText" ;
    private final String TEXT_SEARCH_TITLE = "SearchForTitle";


    /**
     * Set only when the matching marker was found; these flags gate styleTitle and styleText so
     * that unknown styles are never applied.
     */
    private boolean successTitle;
    private boolean successText ;
    private Context mContext;
    private int     mNotifyTitleColor;
    /**
     * Sizes are stored in scaled pixels (sp), not raw pixels.
     */
    private float   mNotifyTitleSize ;
    private int     mNotifyTextColor ;
    private float   mNotifyTextSize  ;

    /**
     * <p>
     * Constructor
     * </p>
     *
     * @param appContext The context
     */
    public ActualNotificationStyleApplier(Context appContext) {
        this.mContext = appContext;

        discoverStyle();
    }

    public void styleTitle(RemoteViews rv,int titleTvId) {
        if (successTitle) {
            setRemoteViewsTextView(rv,titleTvId,mNotifyTitleColor,mNotifyTitleSize);
        }
    }

    public void styleText(RemoteViews rv,int titleTvId) {
        if (successText) {
            setRemoteViewsTextView(rv,titleTvId,mNotifyTextColor,mNotifyTextSize);
        }
    }

    private void setRemoteViewsTextView(RemoteViews rv, int textViewId, int color, float size) {
        rv.setTextColor(textViewId, color);
        // setFloat invokes TextView.setTextSize(float), which reads its argument as sp; that is
        // why the stored sizes were divided by the scaled density.
        rv.setFloat(textViewId, "setTextSize", size);
    }

    /**
     * <p>
     * Discover normal notification style
     * </p>
     */
    private void discoverStyle() {
        try {
            Notification n = new Notification ();
            n.setLatestEventInfo(mContext, TEXT_SEARCH_TITLE, TEXT_SEARCH_TEXT, null);

            LinearLayout group = new LinearLayout(mContext);
            // The inflated content view is cast to ViewGroup; if it is anything else, the
            // ClassCastException is caught below like any other failure.
            ViewGroup localView = (ViewGroup) n.contentView.apply(mContext, group);

            recurseGroup(localView);

            // Clears the temporary container once the styles have been read.
            group.removeAllViews();
        } catch (Exception e) {
            // Any failure is logged with the device name and leaves both success flags false.
            Log.wtf(TAG, new Throwable("Can't get notification style on " + SystemUtils.getDeviceName(), e));
        }
    }

    /**
     * Depth-first search that returns true as soon as both markers have been seen, which unwinds
     * every recursion level at once. It returns false if the subtree lacked at least one marker,
     * while keeping whatever it did find.
     */
    private boolean recurseGroup(ViewGroup gp) {
        final int count = gp.getChildCount();

        for (int i = 0; i < count; i++) {
            if (gp.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) gp.getChildAt(i);
                String text = tv.getText().toString();

                if (TEXT_SEARCH_TEXT.equals(text)) {
                    mNotifyTextColor = getColor(tv);
                    mNotifyTextSize = getScaledPixelTextSize(tv);

                    successText = true;
                } else if (TEXT_SEARCH_TITLE.equals(text)) {
                    mNotifyTitleColor = getColor(tv);
                    mNotifyTitleSize = getScaledPixelTextSize(tv);

                    successTitle = true;
                }

                if (successText && successTitle) {
                    return true;
                }
            } else if (gp.getChildAt(i) instanceof ViewGroup) {
                if (recurseGroup((ViewGroup) gp.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * <p>
     * Return text color
     * </p>
     *
     * @param tv The TextView
     * @return Get the color
     */
    private int getColor(TextView tv) {
        // Uses the color list's default color, ignoring pressed or disabled variants.
        return tv.getTextColors().getDefaultColor();
    }

    /**
     * <p>
     * Get scaled pixel for text
     * </p>
     *
     * @param tv The TextView
     * @return The text size in scaled pixels
     */
    private float getScaledPixelTextSize(TextView tv) {
        // Converts pixels to sp; for example, a 42px text size with scaledDensity 3.0 gives 14sp.
        return tv.getTextSize() / getScalingFactor();
    }


    /**
     * <p>
     * Determine scaled factor
     * </p>
     *
     * @return The scaling factor
     */
    @SuppressWarnings("deprecation")
    private float getScalingFactor() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();

        final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.scaledDensity;
    }
}
