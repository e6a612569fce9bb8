/*
 * Turns mostly horizontal drags into a rightward sideways translation of the draggable channel
 * view. The caller feeds it down, move and up touch calls in that order, and the class keeps the
 * start point, latest offsets and direction between calls. The start point is recorded only when
 * the view is minimized or the device is landscape. On release, a translated view either continues
 * to the right via moveToRight or snaps back to zero. A handler can also clear a leftover
 * rightward translation 500 ms after it is scheduled.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.nineoldandroids.view.ViewHelper;

public class HorizontalInteractionManager {

    /**
     * A move counts as horizontal only when dy × 1.25 < dx. Example: dx 50, dy 40 gives 50, not
     * less than 50, so it is rejected; dy 39 gives 48.75 and is accepted if 50 also exceeds the
     * slop.
     */
    private static float correctionRatio = 1.25f;
    private static final String TAG = HorizontalInteractionManager.class.getSimpleName();
    private float deltaX;
    private float deltaY;
    private float prevX;
    private float prevY;
    private int slop;
    private DraggableView channelRoot;
    boolean toRight = false;
    boolean wasTranslated = false;


    public HorizontalInteractionManager(DraggableView channelRoot) {
        this.channelRoot = channelRoot;
        ViewConfiguration configuration = ViewConfiguration.get(channelRoot.getContext());
        // The touch slop converts the platform's minimum drag distance to pixels for this display.
        slop = configuration.getScaledTouchSlop();
    }

    public void onActionDown(MotionEvent event) {
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();
        wasTranslated = false;
        toRight = false;
        if(channelRoot.isMinimized() || isLandscape()) {
            prevX = X;
            prevY = Y;
        }
    }

    public boolean onActionMove(MotionEvent event) {
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();
        float tempX = X - prevX;
        // True when the finger is further right than at the previous move. The last value decides
        // the release direction.
        toRight = tempX > deltaX;
        deltaX = tempX;
        deltaY = Y - prevY;
        // Only translate for mostly horizontal moves beyond the touch slop
        if (Math.abs(deltaX) > slop && Math.abs(deltaY) * correctionRatio < Math.abs(deltaX)) {
            // Leftward drags pin the view at zero rather than moving it left.
            if (deltaX >= 0 ) {
                ViewHelper.setTranslationX(channelRoot, deltaX);
            }else{
                ViewHelper.setTranslationX(channelRoot, 0);
            }
            wasTranslated = true;
            return true;
        }
        return false;
    }

    public boolean onActionUp(MotionEvent event) {
        // The gesture is consumed only if a move actually translated the view and the final offset
        // still exceeds the slop.
        if (Math.abs(deltaX) > slop && wasTranslated) {
            // The view continues off to the right only if it is shifted right and the last move
            // was rightward; any other release snaps it back.
            if (channelRoot.getTranslationX() > 0) {
                if (toRight) {
                    channelRoot.moveToRight();
                } else {
                    channelRoot.setTranslationX(0);
                }
             }else{
                channelRoot.setTranslationX(0);
            }
            return true;
        }

        return false;
    }

    public boolean isLandscape() {
        return this.channelRoot.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private Handler translationSheduler = new Handler();

    public void sheduleTranslationReset() {

        // A later unsheduleTranslationReset call cancels this reset if it has not yet run.
        translationSheduler.postDelayed(delayTask, 500);
    }

    private Runnable delayTask = new Runnable() {
        @Override
        public void run() {
            // Only a rightward leftover offset is cleared; a view already at zero is left alone.
            if (channelRoot.getTranslationX() > 0) {
                channelRoot.setTranslationX(0);
            }
        }
    };


    public void unsheduleTranslationReset() {
        translationSheduler.removeCallbacks(delayTask);
    }
}
