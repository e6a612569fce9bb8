/*
 * Answers the CommonLayoutHelper queries for an activity by passing its Context to LayoutHelper on
 * each call, so values follow the current configuration. It hands back the EventBus given by the
 * caller instead of making its own.
 */
package com.ixnevio.azubutv.screens.accessory.layouthelper;

import android.content.Context;

import com.ixnevio.azubutv.utils.LayoutHelper;

import de.greenrobot.event.EventBus;

public class BaseActivityLayoutHelper implements CommonLayoutHelper {

    protected final Context context;
    protected final EventBus eventBus;

    public BaseActivityLayoutHelper(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }

    @Override
    public LayoutHelper.LayoutType getLayoutType() {
        return LayoutHelper.getLayoutType(context);
    }

    public int getH1FontSize() {
        return LayoutHelper.calcH1FontSize(context);
    }

    @Override
    public int getLeftRightMargins() {
        return LayoutHelper.calcDefaultScreenMarginLeftRight(context);
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

}
