/*
 * Reports single taps that land outside every row of a list to a listener, while leaving normal
 * list touch handling intact. onTouchEvent passes only events over empty space to a gesture
 * detector. The detector's listener calls the EmptyAreaListener once a tap is confirmed as a
 * single tap.
 */
package com.ixnevio.azubutv.screens.channel.chat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixnevio.azubutv.utils.Log;

public class EmptyAreaTouchDetectListView extends ListView {

    public interface EmptyAreaListener {
        void onTouch();
    }

    //region === Fields ===

    private static final String TAG = EmptyAreaTouchDetectListView.class.getSimpleName();
    private EmptyAreaListener emptyAreaListener;
    private GestureDetectorCompat mDetector;

    //endregion

    //region === Constructors ===

    public EmptyAreaTouchDetectListView(Context context) {
        super(context);
        init();
    }

    public EmptyAreaTouchDetectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyAreaTouchDetectListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public EmptyAreaTouchDetectListView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    //endregion

    //region === Initialization ===

    private void init() {
        // The detector is created on every constructor path, so onTouchEvent can use it
        // unconditionally.
        mDetector = new GestureDetectorCompat(getContext(), new CustomGestureListener());
    }

    //endregion

    //region === Custom touch detection ===

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pointToPosition returns -1 when the point is over no row, for example below the last
        // item of a short list; only those events feed the detector.
        if (pointToPosition((int) event.getX(), (int) event.getY()) == -1) {
            mDetector.onTouchEvent(event);
        }
        // Every event still reaches the list, so scrolling and row clicks behave as usual; the
        // detector's return value is not used.
        return super.onTouchEvent(event);
    }

    //endregion

    //region === Public Methods ===

    public void setEmptyAreaListener(EmptyAreaListener emptyAreaListener) {
        this.emptyAreaListener = emptyAreaListener;
    }

    //endregion

    //region === Custom Gesture Listener ===

    class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final String DEBUG_TAG = "CustomGestureListener";

        /**
         * Logs the down event and returns true; the value goes back through the detector, whose
         * result onTouchEvent ignores.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            Log.d(DEBUG_TAG, "onDown: " + event.toString());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.d(DEBUG_TAG, "onSingleTapConfirmed: " + event.toString());
            emptyAreaListener.onTouch();
            return true;
        }
    }

    //endregion
}
