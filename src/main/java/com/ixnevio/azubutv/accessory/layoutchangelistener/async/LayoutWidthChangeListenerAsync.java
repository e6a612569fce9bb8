/*
 * Watches the view's width and forwards each change of it to onWidthChanged on the main thread.
 */
package com.ixnevio.azubutv.accessory.layoutchangelistener.async;

import android.view.View;

public abstract class LayoutWidthChangeListenerAsync extends LayoutDimensionChangeListenerAsync {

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
