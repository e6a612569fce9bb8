package com.ixnevio.azubutv.accessory.layoutchangelistener.sync;

import android.view.View;

/**
 * Reports changes in the view's height through onHeightChanged, within the layout pass.
 */
public abstract class LayoutHeightChangeListener extends LayoutDimensionChangeListener {

    @Override
    protected int getDimension(View view) {
        return view.getHeight();
    }

    @Override
    protected void onDimensionChanged() {
        onHeightChanged();
    }

    protected abstract void onHeightChanged();
}
