package com.ixnevio.azubutv.accessory.layoutchangelistener.sync;

import android.view.View;

/**
 * Calls onDimensionChanged directly from the layout pass in which getDimension differs from the
 * last value seen. Unlike the async variant nothing is posted, so a listener that changes layout
 * params takes effect in the next layout pass.
 */
public abstract class LayoutDimensionChangeListener implements View.OnLayoutChangeListener {

    /**
     * Starts at 0, so the first nonzero size triggers a callback.
     */
    private int cachedDimension;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // An all-zero frame is ignored so that a zero size is never cached.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return;
        }
        int dimension = getDimension(v);
        if (cachedDimension != dimension) {
            cachedDimension = dimension;
            onDimensionChanged();
        }
    }

    protected abstract int getDimension(View v);

    protected abstract void onDimensionChanged();
}
