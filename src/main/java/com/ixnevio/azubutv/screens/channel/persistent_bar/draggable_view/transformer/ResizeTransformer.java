package com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.transformer;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shrinks the top view by changing its layout width and height, so its content is laid out again
 * at the smaller size instead of being scaled. The full size is taken from the first update.
 */
public class ResizeTransformer extends Transformer {

    private int originalWidth;
    private int originalHeight;

    public ResizeTransformer(View view, View bottomView, View draggableView) {
        super(view, bottomView, draggableView);
    }

    private void captureOriginalSize() {
        if (originalWidth == 0 || originalHeight == 0) {
            originalWidth = getView().getWidth();
            originalHeight = getView().getHeight();
        }
    }

    private int heightForProgress(float progress) {
        return Math.round(originalHeight * scaleForProgress(progress));
    }

    @Override
    public int getDragRange() {
        captureOriginalSize();
        return Math.max(0, getDraggableView().getHeight() - getLayoutTop() - getMarginBottom() - heightForProgress(1f));
    }

    /**
     * The view shrinks while it travels, so its top is placed for the height it has at this
     * progress: at 1 its bottom edge sits marginBottom above the parent's bottom.
     */
    @Override
    public void updatePosition(float progress) {
        captureOriginalSize();
        int travel = getDraggableView().getHeight() - getLayoutTop() - getMarginBottom() - heightForProgress(progress);
        applyOffset(Math.max(0, Math.round(travel * progress)));
    }

    @Override
    public void updateScale(float progress) {
        captureOriginalSize();
        if (originalWidth == 0 || originalHeight == 0) {
            return;
        }
        View view = getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int newWidth = Math.round(originalWidth * scaleForProgress(progress));
        int newHeight = heightForProgress(progress);
        if (params.width != newWidth || params.height != newHeight) {
            params.width = newWidth;
            params.height = newHeight;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                // The left margin grows to marginRight as the view reaches its minimized place.
                ((ViewGroup.MarginLayoutParams) params).leftMargin = Math.round(getMarginRight() * progress);
            }
            view.setLayoutParams(params);
        }
    }

    @Override
    public int getMinWidthPlusMarginRight() {
        captureOriginalSize();
        return Math.round(originalWidth * getMinScale() + getMarginRight());
    }

    @Override
    public int getMinHeightPlusMargin() {
        captureOriginalSize();
        return Math.round(originalHeight * getMinScale() + getMarginBottom());
    }
}
