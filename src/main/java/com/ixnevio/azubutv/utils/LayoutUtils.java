/*
 * Layout helpers that estimate how many placeholder grid items fill the screen, report
 * orientation, and convert between px and dp using the display density of the shared container's
 * context.
 */
package com.ixnevio.azubutv.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixnevio.azubutv.global.Container;

public class LayoutUtils {

    /**
     * Estimates the rows a screen holds from its aspect ratio, rounds up to whole rows, then drops
     * one row. For example, 1280x800 px with 2 columns and item ratio 1.5 gives 1.6*4*1.5 = 9.6,
     * which rounds up to 10; that is already aligned, so the result is 10-2 = 8.
     */
    public static int calcFakeItemsNeeded(Context context, int columnCount, float itemAspectRatio) {
        float screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float screenAspectRatio = screenHeight / screenWidth;
        float fakeItemsCountRaw = (screenAspectRatio * columnCount * columnCount) * itemAspectRatio;
        int fakeItemsCount = (int) Math.ceil(fakeItemsCountRaw);

        // round up to column count
        fakeItemsCount = alignToColumnCount(columnCount, fakeItemsCount);

        final int AT_LEAST_ROWS_COUNT = 1;
        // The result is floored at one full row, so at least columnCount items are always
        // returned.
        fakeItemsCount = fakeItemsCount - (columnCount * AT_LEAST_ROWS_COUNT);
        if (fakeItemsCount < columnCount) {
            fakeItemsCount = columnCount;
        }

        return fakeItemsCount;
    }

    /**
     * Rounds count up to the next multiple of columnCount, so 7 with 3 columns gives 9;
     * columnCount must be nonzero for the modulo.
     */
    private static int alignToColumnCount(int columnCount, int count) {
        boolean alreadyAligned = count % columnCount == 0;
        if (!alreadyAligned) {
            int completedRows = count / columnCount;
            count = (completedRows + 1) * columnCount;
        }
        return count;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int pxToDp(int pxValue) {
        Resources resources = Container.getInstance().getContext().getResources();
        final float scale = resources.getDisplayMetrics().density;
        // The cast truncates, so 5 px at density 2.0 gives 2 dp.
        return (int) (pxValue / scale);
    }

    public static int dpToPx(float dpValue) {
        Resources resources = Container.getInstance().getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension scales by density, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

}
