package com.ixnevio.azubutv.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixnevio.azubutv.R;

/**
 * A RelativeLayout that runs every measure pass through an AspectRatioLayoutMeasurer. Its
 * styleable attributes aspect_ratio, match_width and match_height are read into the helper, with a
 * ratio default of 0 that leaves measuring unchanged. onMeasure computes adjusted specs through
 * the helper and passes them to RelativeLayout's measuring. The one-argument constructor reads no
 * attributes, so the ratio stays 0 until setAspectRatio.
 */
public class AspectRatioRelativeLayout extends RelativeLayout {

    /**
     * The field initializer runs before the constructor bodies, so the helper exists when
     * initAttributes uses it.
     */
    private AspectRatioLayoutMeasurer aspectRatioHelper = new AspectRatioLayoutMeasurer(this);

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    AspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AspectRatioRelativeLayout, 0, 0);

        float aspectRatio = a.getFloat(R.styleable.AspectRatioRelativeLayout_aspect_ratio, 0f);
        boolean matchWidth = a.getBoolean(R.styleable.AspectRatioRelativeLayout_match_width, false);
        boolean matchHeight = a.getBoolean(R.styleable.AspectRatioRelativeLayout_match_height, false);

        aspectRatioHelper.initValues(aspectRatio, matchWidth, matchHeight);
        // The TypedArray is recycled only after all three values have been read.
        a.recycle();
    }

    public void setAspectRatio(float ratio) {
        aspectRatioHelper.setAspectRatio(ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper must run first, because the getters return the specs computed in this call.
        aspectRatioHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(aspectRatioHelper.getWidthMeasureSpec(),
                aspectRatioHelper.getHeightMeasureSpec());
    }
}
