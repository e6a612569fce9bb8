/*
 * Returns a ResizeTransformer when isResized is true, otherwise a ScaleTransformer, both built
 * over the same top, bottom and draggable views.
 */
package com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.transformer;

import android.view.View;

public class TransformerFactory {

    public Transformer getTransformer(final boolean isResized, final View top, final View bottom, final View draggableView) {
        return isResized ? new ResizeTransformer(top, bottom, draggableView) : new ScaleTransformer(top, bottom, draggableView);
    }
}
