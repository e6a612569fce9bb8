/*
 * Keeps one view's height equal to another's: the constructor copies the source height onto the
 * target once, then registers a layout listener on the source that copies it again whenever the
 * source height changes.
 */
package com.ixnevio.azubutv.accessory.layoutchangelistener.sync;

import android.view.View;

import com.ixnevio.azubutv.utils.LayoutHelper;

public class HeightMirror {
    private final View from, to;

    public HeightMirror(final View from, final View to) {
        this.from = from;
        this.to = to;

        mirrorHeight(from, to);

        from.addOnLayoutChangeListener(new LayoutHeightChangeListener() {
            @Override
            protected void onHeightChanged() {
                mirrorHeight(from, to);
            }
        });
    }

    private void mirrorHeight(final View from, final View to) {
        LayoutHelper.applyHeight(to, from.getHeight());
    }
}
