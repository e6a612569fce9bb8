package com.ixnevio.azubutv.screens.accessory.layouthelper;

import android.content.Context;

// Helper for all other dynamic layouts, that requires to know size of device
public class SimpleLayoutHelper extends BaseLayoutHelper {

    /**
     * Relies only on the base getters. calcDimensions is empty, so nothing is precomputed here.
     */
    public SimpleLayoutHelper(Context context) {
        super(context);
    }

    @Override
    protected void calcDimensions(Context context) {
        // this class doesnt calc dimensions itself
    }

}
