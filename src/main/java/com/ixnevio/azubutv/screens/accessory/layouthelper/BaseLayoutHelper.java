/*
 * Base for context-driven layout helpers. The constructor captures resources, layout type and
 * screen width in dp once, and subclasses compute their own sizes in calcDimensions, which this
 * base never calls. getLayoutType, by contrast, asks LayoutHelper again on each call, so after a
 * configuration change it can differ from the cached screenType. getEventBus returns null, so
 * callers get no bus from these helpers. Tile is a plain holder for a minimum width and a height.
 */
package com.ixnevio.azubutv.screens.accessory.layouthelper;

import android.content.Context;
import android.content.res.Resources;

import com.ixnevio.azubutv.utils.LayoutHelper;

import de.greenrobot.event.EventBus;

public abstract class BaseLayoutHelper implements CommonLayoutHelper {

    protected Context context;
    protected LayoutHelper.LayoutType screenType;
    protected int screenWidth;
    protected Resources resources;

    public BaseLayoutHelper(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.screenType = LayoutHelper.getLayoutType(context);
        // Rounded to whole dp: 411.4 becomes 411 and 411.5 becomes 412.
        this.screenWidth = Math.round(LayoutHelper.getScreenWidthInDp(context));
    }

    /*METHODS TO OVERRIDE*/
    protected abstract void calcDimensions(Context context);

    protected int interpolateValue(int x1, int x2, int y1, int y2, int x) {
        return LayoutHelper.interpolateValue(x1, x2, y1, y2, x);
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
        return null;// compatibility with BaseViewLayoutHelper
    }

    public static class Tile {
        private int minWidth;
        private int height;

        public Tile() {

        }

        public int getMinWidth() {
            return minWidth;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
