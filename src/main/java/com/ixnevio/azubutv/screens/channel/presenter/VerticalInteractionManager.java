/*
 * Lets a vertical drag in landscape shrink or grow the player area by scaling it between a minimum
 * and a maximum factor. Touch handlers are expected in the order down, move, up. Down records the
 * start point and whether the player counts as minimized. Moves past the touch slop start a drag
 * and then map the finger to a scale. Up animates to the maximum or the minimum. Each step and
 * animation frame notifies the DraggableView root, which is MOVING meanwhile and becomes MINIMIZED
 * or MAXIMIZED when an animation ends.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.nineoldandroids.view.ViewHelper;

public class VerticalInteractionManager {
    private static final String TAG = VerticalInteractionManager.class.getSimpleName();
    /**
     * Scale bounds computed by setupTheatreInteractionManager; they stay 0 until it runs, so it
     * must run after layout has sized the views.
     */
    private float minScaleFactor;
    private float maxScaleFactor;
    private float prevTouchY;
    private float distanceY;
    private float startHeight;
    /**
     * Decides at drag start whether the raw touch Y or its distance from the player's measured
     * height becomes the reference height.
     */
    private boolean isMinimized = true;
    protected IteractionState interactionState = IteractionState.INTERACTION_IDLE;
    private float startTouchX;
    private float startTouchY;
    private float activeSlop;
    private View playerArea;
    private DraggableView channelRoot;
    private int landMaxWidth;
    private View sideBarContainer;

    public VerticalInteractionManager(DraggableView channelRoot, View playerArea, View sideBarContainer) {
        this.channelRoot = channelRoot;
        this.playerArea = playerArea;
        this.sideBarContainer = sideBarContainer;
    }

    public void setupTheatreInteractionManager() {
        int videoHeight = playerArea.getHeight();
        int videoWidth = playerArea.getWidth();
        landMaxWidth = channelRoot.getWidth();

        int minH = LayoutHelper.convertDpToPixsels(playerArea.getContext(), 74);

        // Worked case: a video 400 px tall with minH at 148 px gives a minimum of 0.37. A video
        // 800 px wide in a root 1920 px wide gives a maximum of 2.4.
        minScaleFactor = (float) minH / videoHeight;
        maxScaleFactor = (float) landMaxWidth / videoWidth;

        Log.d(TAG, "maxScaleFactor: " +  maxScaleFactor);

        // Scaled touch slop from ViewConfiguration: the least travel that onActionMove treats as a
        // drag.
        activeSlop = ViewConfiguration.get(playerArea.getContext()).getScaledTouchSlop();
    }

    public void onActionDown(MotionEvent event) {
        if (isLandscape()) {
            startTouchX = event.getRawX();
            startTouchY = event.getRawY();

            float currentScale = playerArea.getScaleX();
            // Counts as maximized when the player and a non-empty side bar together fill the
            // root's width; otherwise the player is minimized only while its scale is below the
            // maximum.
            boolean isMaximizedWithSideBar = playerArea.getWidth() + sideBarContainer.getWidth() == channelRoot.getWidth() && sideBarContainer.getWidth() > 0;
            isMinimized = !isMaximizedWithSideBar;
            isMinimized &= currentScale < maxScaleFactor;

            Log.d(TAG, "maxScaleFactor: " +  isMinimized);

        }
    }

    protected float convertTouchYToCurrentBehavior(float touchY) {
        // Distance from the touch to the player's measured height; for example, height 400 and a
        // touch at 250 give 150.
        return playerArea.getMeasuredHeight() - touchY;
    }

    public boolean isDragging() {
        return interactionState == IteractionState.INTERACTION_DRAG;
    }

    public void onStartDragging(MotionEvent event) {
        channelRoot.resetState(DraggableView.State.MOVING);
        prevTouchY = event.getRawY();
        // Reference for later moves: the raw Y itself when minimized, otherwise the converted
        // distance.
        startHeight = isMinimized ? prevTouchY : convertTouchYToCurrentBehavior(prevTouchY);
    }

    public void onStopDragging(MotionEvent event) {
        // Only the last move's delta counts: a negative value, with the finger moving up,
        // maximizes, and zero or positive minimizes.
        if (distanceY < 0) {
            maximize();
        } else {
            minimize();
        }
    }

    public void onActionMove(MotionEvent event) {
        if (isLandscape()) {
            if (!isDragging()) {
                float offX = event.getRawX() - startTouchX;
                float offY = event.getRawY() - startTouchY;

                // A drag starts only if vertical travel beats horizontal travel and reaches the
                // slop. With slop 16, offX 5 and offY 20 start a drag, while offY 12 does not.
                if (Math.abs(offY) > Math.abs(offX) && Math.abs(offY) >= activeSlop) {
                    interactionState = IteractionState.INTERACTION_DRAG;
                    onStartDragging(event);
                }
            } else {
                float touchY = event.getRawY();
                // Delta from the previous move only, kept for onStopDragging.
                distanceY = touchY - prevTouchY;
                prevTouchY = touchY;

                touchY = convertTouchYToCurrentBehavior(touchY);
                // Example: measured height 400, startHeight 300 and raw Y 250 give 150 / 300 =
                // 0.5. The value is clamped to 0..1 here and then to min..max in updateScale.
                float dragProgressY = touchY / startHeight;
                float scale = Math.max(Math.min(1, dragProgressY), 0);

                updateScale(scale);

                // The pivot is set again on every step, so the scaling stays anchored at the
                // bottom margin.
                alignBottomLeft();
                channelRoot.processMoveAction();
            }
        }
    }

    public void onActionUp(MotionEvent event) {
        if (isLandscape()) {
            if (isDragging()) {
                // The state returns to idle before the settle animation starts.
                interactionState = IteractionState.INTERACTION_IDLE;
                onStopDragging(event);
            }
        }
    }

    public void setMaxSize() {
        alignCenterHorizontal();
        updateScale(maxScaleFactor);
        channelRoot.resetState(DraggableView.State.MAXIMIZED);
    }

    public void setMinSize() {
        alignBottomLeft();
        updateScale(minScaleFactor);
        channelRoot.resetState(DraggableView.State.MINIMIZED);
    }

    public void updateScale(float scaleFactor) {
        float scale = scaleFactor;
        if (scaleFactor > maxScaleFactor) {
            scale = maxScaleFactor;
        }
        // The minimum check runs last, so if the bounds ever cross, the minimum wins.
        if (scaleFactor < minScaleFactor) {
            scale = minScaleFactor;
        }

        playerArea.setScaleX(scale);
        playerArea.setScaleY(scale);
    }

    public void alignBottomLeft() {
        // The pivot sits the root's bottom drag margin above the player's bottom edge, so scaling
        // keeps that point fixed.
        ViewHelper.setPivotY(playerArea, playerArea.getHeight() - channelRoot.getDragViewMarginBottom());
    }

    private void alignCenterHorizontal() {
        // Worked case: a player 400 px tall with a maximum of 2.4 gives 960; in a 1080 px root the
        // delta is 120, so pivotY is 520, below the view's own bottom.
        int maxHeight = (int) (playerArea.getHeight() * maxScaleFactor);
        int deltaHeight = channelRoot.getHeight() - maxHeight;

        ViewHelper.setPivotY(playerArea, playerArea.getHeight() + deltaHeight);
    }

    public float getProgress() {
        // Gives 0 at scale 1 and 1 at the minimum scale. For example, a minimum of 0.37 and a
        // scale of 0.685 give 0.315 / 0.63 = 0.5; scales above 1 give negative values.
        float progress = 1.0f - playerArea.getScaleY();
        float totalProgress = 1.0f - minScaleFactor;
        return progress / totalProgress;
    }

    public boolean isLandscape() {
        return playerArea.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public float getMinScale() {
        return minScaleFactor;
    }

    public void maximize() {
        float currentScale = playerArea.getScaleX();
        // Animates to maxScaleFactor; the end listener then sets the final state through setMaxSize.
        scaleView(playerArea, currentScale, maxScaleFactor, maximizeAnimationListener);
    }

    public void minimize() {
        float currentScale = playerArea.getScaleX();
        // Animates to minScaleFactor; the end listener then fixes the final state through
        // setMinSize.
        scaleView(playerArea, currentScale, minScaleFactor, minimizeAnimationListener);
    }

    private void scaleView(final View v, float startScale, float endScale, Animator.AnimatorListener listener) {
        // The root stays MOVING for the 200 ms animation, and the end listener sets the final
        // state.
        channelRoot.resetState(DraggableView.State.MOVING);

        PropertyValuesHolder scaleXValue = PropertyValuesHolder.ofFloat("scaleX", startScale, endScale);
        PropertyValuesHolder scaleYValue = PropertyValuesHolder.ofFloat("scaleY", startScale, endScale);

        ValueAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, scaleXValue, scaleYValue);
        anim.setDuration(200);
        anim.addListener(listener);
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame lets the root react to the new scale, the same call the drag path
                // makes.
                channelRoot.processMoveAction();
            }
        };
        anim.addUpdateListener(updateListener);
        anim.start();
    }

    private Animator.AnimatorListener minimizeAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Android also calls onAnimationEnd after a cancel, so this snap to the exact minimum
            // runs then too.
            setMinSize();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener maximizeAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Applies the centered pivot and the maximum scale, then marks the root MAXIMIZED.
            setMaxSize();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * IDLE until onActionMove detects a drag, and back to IDLE on action up.
     */
    protected enum IteractionState {
        INTERACTION_IDLE,
        INTERACTION_DRAG
    }
}
