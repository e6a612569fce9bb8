/*
 * Turns layout changes of a view into a main-thread callback fired only when one measured
 * dimension changes. Each layout pass cancels any pending check and posts a new one if the size
 * differs from the cache.
 */
package com.ixnevio.azubutv.accessory.layoutchangelistener.async;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class LayoutDimensionChangeListenerAsync implements View.OnLayoutChangeListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;

    /**
     * Starts at 0, so cached 0 then height 480 fires once, a later 480 does nothing.
     */
    int cachedDimension;

    private Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            int dimension = getDimension(view);
            if(cachedDimension != dimension) {
                cachedDimension = dimension;
                onDimensionChanged();
            }
        }
    };

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view = v;
        // All-zero bounds are skipped, though the view is still stored for a pending task.
        if(left == 0 && top == 0 && right == 0 && bottom == 0) {
            return;
        }
        handler.removeCallbacks(notifyTask);
        if(cachedDimension != getDimension(view)) {
            handler.post(notifyTask);
        }
    }

    protected abstract int getDimension(View v);

    protected abstract void onDimensionChanged();
}
