package com.ixnevio.azubutv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.ixnevio.azubutv.utils.Log;

/**
 * A ScrollView whose touch handling can be switched off with setEnableScrolling. When it is off,
 * it never intercepts touches from its children and does not consume touches itself, so events go
 * to children and parents as if it did not scroll. The flag defaults to true and is read on each
 * touch event.
 */
public class BlockingScrollView extends ScrollView {
    public static final String TAG = BlockingScrollView.class.getSimpleName();

    public BlockingScrollView(Context context) {
        super(context);
    }

    public BlockingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean enableScrolling = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isClick = false;

        // When scrolling is off this returns false after logging, so child views keep receiving
        // their touches.
        if (!isEnableScrolling())
        {
            Log.d(TAG, "onInterceptTouchEvent");
        }
        else {
            isClick = super.onInterceptTouchEvent(ev);
        }

        return isClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEnableScrolling()) {
            return super.onTouchEvent(ev);
        }
        // Returning false leaves the event unconsumed, so the ScrollView does not scroll.
        return false;
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }
}
