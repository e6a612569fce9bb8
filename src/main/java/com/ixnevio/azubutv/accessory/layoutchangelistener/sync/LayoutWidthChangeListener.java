package com.ixnevio.azubutv.accessory.layoutchangelistener.sync;

import android.view.View;

/**
 * Reports changes in the view's width through onWidthChanged, within the layout pass.
 */
public abstract class LayoutWidthChangeListener extends LayoutDimensionChangeListener {

    @Override
    protected int getDimension(View view) {
        return view.getWidth();
    }

    @Override
    protected void onDimensionChanged() {
        onWidthChanged();
    }

    protected abstract void onWidthChanged();
}
