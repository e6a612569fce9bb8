package com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Shrinks the top view with scaleX/scaleY around a pivot near its bottom-left corner (the
 * margins away from the edges), so the minimized view keeps those margins. The layout size is
 * left alone.
 */
public class ScaleTransformer extends Transformer {

    public ScaleTransformer(View view, View bottomView, View draggableView) {
        super(view, bottomView, draggableView);
    }

    @Override
    public void updateScale(float progress) {
        View view = getView();
        float scale = scaleForProgress(progress);
        ViewHelper.setPivotX(view, getMarginRight());
        ViewHelper.setPivotY(view, view.getHeight() - getMarginBottom());
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
    }

    @Override
    public int getMinWidthPlusMarginRight() {
        return Math.round(getView().getWidth() * getMinScale() + getMarginRight());
    }

    @Override
    public int getMinHeightPlusMargin() {
        return Math.round(getView().getHeight() * getMinScale() + getMarginBottom());
    }
}
