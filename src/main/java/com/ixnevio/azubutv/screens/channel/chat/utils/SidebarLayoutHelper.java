/*
 * Computes the chat sidebar width in pixels from the screen's longest side, clamped between the
 * min_side_bar_size and max_side_bar_size dimension resources, and reports whether that width
 * stayed below the maximum.
 */
package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.content.Context;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class SidebarLayoutHelper {
    private static final String TAG = SidebarLayoutHelper.class.getSimpleName();

    public static int calcSidebarWidth(Context context) {
        int lagestSize = LayoutHelper.getLagestScreenLengthInPixel(context);
        // The sidebar takes a third of the longest screen side, rounded; for example, 1920 px
        // gives 640 px before clamping.
        int width = Math.round(lagestSize / 3.0f);
        int minWidth = context.getResources().getDimensionPixelSize(R.dimen.min_side_bar_size);
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.max_side_bar_size);
        if(width>=maxWidth) width = maxWidth;
        // Max is applied before min, so if the min resource were larger than the max, the min
        // value would win.
        if(width<=minWidth) width = minWidth;
        return width;
    }

    /**
     * True only when the clamped width is strictly smaller than the max resource, meaning a third
     * of the screen did not reach the cap.
     */
    public static boolean isBelowMaxWidth(Context context) {
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.max_side_bar_size);
        int realWidth = calcSidebarWidth(context);
        return realWidth<maxWidth ;
    }
    public static int getMaxWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.max_side_bar_size);
    }

}
