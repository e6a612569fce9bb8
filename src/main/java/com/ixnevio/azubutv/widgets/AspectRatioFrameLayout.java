package com.ixnevio.azubutv.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixnevio.azubutv.R;

/**
 * FrameLayout whose size is locked to the aspect_ratio attribute through
 * AspectRatioLayoutMeasurer. The helper is exposed so presenters can switch the lock off and on.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private AspectRatioLayoutMeasurer aspectRatioHelper = new AspectRatioLayoutMeasurer(this);

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        // The aspect ratio layouts share one attribute set (aspect_ratio, match_width,
        // match_height), so the relative layout's styleable reads the same attributes here.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AspectRatioRelativeLayout, 0, 0);
        try {
            float aspectRatio = a.getFloat(R.styleable.AspectRatioRelativeLayout_aspect_ratio, 0f);
            boolean matchWidth = a.getBoolean(R.styleable.AspectRatioRelativeLayout_match_width, false);
            boolean matchHeight = a.getBoolean(R.styleable.AspectRatioRelativeLayout_match_height, false);
            aspectRatioHelper.initValues(aspectRatio, matchWidth, matchHeight);
        } finally {
            a.recycle();
        }
    }

    public AspectRatioLayoutMeasurer getAspectRatioHelper() {
        return aspectRatioHelper;
    }

    public void setAspectRatio(float ratio) {
        aspectRatioHelper.setAspectRatio(ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        aspectRatioHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(aspectRatioHelper.getWidthMeasureSpec(),
                aspectRatioHelper.getHeightMeasureSpec());
    }
}
