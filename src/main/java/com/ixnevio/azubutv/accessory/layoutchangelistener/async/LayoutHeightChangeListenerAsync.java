/*
 * Watches the view's height and forwards each change of it to onHeightChanged on the main thread.
 */
package com.ixnevio.azubutv.accessory.layoutchangelistener.async;

import android.view.View;

public abstract class LayoutHeightChangeListenerAsync extends LayoutDimensionChangeListenerAsync {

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
