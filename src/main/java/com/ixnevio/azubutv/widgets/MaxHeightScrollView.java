package com.ixnevio.azubutv.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that never grows taller than a maximum height. Without a maximum it measures like a
 * plain ScrollView.
 */
public class MaxHeightScrollView extends ScrollView {

    private Integer maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * null removes the cap.
     */
    public void setMaxHeight(@Nullable Integer maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Nullable
    public Integer getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight != null && maxHeight >= 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // An incoming limit smaller than the cap still wins; otherwise the cap becomes the
            // AT_MOST bound, so short content keeps its own height.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
