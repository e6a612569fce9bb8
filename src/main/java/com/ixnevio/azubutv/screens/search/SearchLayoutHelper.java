/*
 * Works out the width of the search container as the device screen width in pixels, rounded to an
 * int. It also copies the base helper's screen type and width into its own fields.
 */
package com.ixnevio.azubutv.screens.search;

import android.content.Context;

import com.ixnevio.azubutv.screens.accessory.layouthelper.BaseLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class SearchLayoutHelper extends BaseLayoutHelper {
    private int layoutWidth;
    private LayoutHelper.LayoutType layoutType;
    private int containerWidth;


    public SearchLayoutHelper(Context context) {
        super(context);
        initHelper(context);
    }

    private void initHelper(Context context) {
        layoutType = screenType;
        layoutWidth = screenWidth;

        // Runs after layoutType and layoutWidth are copied, so the base class fields must already
        // be set by the super constructor.
        calcDimensions(context);
    }

    @Override
    protected void calcDimensions(Context context) {
        containerWidth = calcContainerWidth(context);
    }

    private int calcContainerWidth(Context context) {
        return Math.round(LayoutHelper.getScreenWidthInPixel(context));
    }

    public int getContainerWidth() {
        return containerWidth;
    }
}
