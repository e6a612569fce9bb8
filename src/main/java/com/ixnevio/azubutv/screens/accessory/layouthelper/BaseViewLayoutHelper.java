/*
 * Base for layout helpers tied to one View. The constructor attaches a layout listener that posts
 * a GameListWidthChangedEvent on this helper's own EventBus whenever the view's width changes, and
 * getEventBus exposes that bus to subscribers. The layout type is read from the view. Font size
 * and margins read the protected context field, which this base leaves to subclasses to assign.
 */
package com.ixnevio.azubutv.screens.accessory.layouthelper;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.ixnevio.azubutv.accessory.layoutchangelistener.async.LayoutWidthChangeListenerAsync;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.screens.games.GameListWidthChangedEvent;
import com.ixnevio.azubutv.utils.LayoutHelper;

import de.greenrobot.event.EventBus;

public abstract class BaseViewLayoutHelper implements CommonLayoutHelper {

    protected Context context;
    protected Resources resources;

    private final EventBus eventBus = EventBusCreator.createDefault();
    private final View view;

    public BaseViewLayoutHelper(final View view) {
        this.view = view;

        view.addOnLayoutChangeListener(new LayoutWidthChangeListenerAsync() {
            @Override
            protected void onWidthChanged() {
                eventBus.post(new GameListWidthChangedEvent());
            }
        });
    }

    @Override
    public LayoutHelper.LayoutType getLayoutType() {
        return LayoutHelper.getLayoutType(view);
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
