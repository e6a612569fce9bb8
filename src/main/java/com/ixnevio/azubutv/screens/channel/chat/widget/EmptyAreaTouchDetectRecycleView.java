/*
 * Applies the same empty-area tap detection to a RecyclerView: events over no child feed a gesture
 * detector, and a confirmed single tap calls the EmptyAreaListener.
 */
package com.ixnevio.azubutv.screens.channel.chat.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class EmptyAreaTouchDetectRecycleView extends RecyclerView {

    public interface EmptyAreaListener {
        void onTouch();
    }

    private GestureDetectorCompat mDetector;
    private EmptyAreaListener emptyAreaListener;

    public EmptyAreaTouchDetectRecycleView(Context context) {
        super(context);
        init();
    }

    public EmptyAreaTouchDetectRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyAreaTouchDetectRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDetector = new GestureDetectorCompat(getContext(), new CustomGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // findChildViewUnder returns null when the point lies between or beyond the laid-out
        // children.
        View view = findChildViewUnder(event.getX(), event.getY());
        if (view == null) {
            mDetector.onTouchEvent(event);
        }
        // The RecyclerView still gets every event, so scrolling and item clicks are unaffected.
        return super.onTouchEvent(event);
    }

    class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final String DEBUG_TAG = "CustomGestureListener";

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            emptyAreaListener.onTouch();
            return true;
        }
    }

    public void setEmptyAreaListener(EmptyAreaListener emptyAreaListener) {
        this.emptyAreaListener = emptyAreaListener;
    }
}
