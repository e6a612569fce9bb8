/*
 * Drags the player view sideways during a gesture and, on release, either sends it to the right or
 * animates it back to x = 0. ChannelnteractivityFrame reaches it through the static instance. It
 * seeds prevPosX, calls setDragging(true), passes move events to onTouchEvent and then calls
 * setDragging(false). distanceX and prevPosX carry state from one move event to the next.
 */
package com.ixnevio.azubutv.screens.channel.Animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;

import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.nineoldandroids.view.ViewHelper;

public class ChannelScreenDragLeftAnimator {

    protected DraggableView draggableView;
    public float distanceX;
    public float prevPosX;
    public boolean isDragging;
    /**
     * Holds the most recently constructed animator, since each constructor call replaces it;
     * ChannelnteractivityFrame reads it to route touches.
     */
    public static ChannelScreenDragLeftAnimator instance = null;

    public ChannelScreenDragLeftAnimator(DraggableView draggableView) {
        instance = this;
        isDragging = false;
        this.draggableView = draggableView;
    }

    protected void onStartDragging(){
        if (draggableView.getBarsShowManager() != null && draggableView.getBarsShowManager().isShowing()) {
            draggableView.getBarsShowManager().hide(false);
        }
    }

    protected void onStopDragging(){
        // distanceX holds only the delta of the last ACTION_MOVE, so the final step decides the
        // outcome: a last move of +4px calls moveToRight, while -2 or 0 snaps back.
        if(distanceX > 0){
            draggableView.moveToRight();
        } else {
            animateBack();
        }
    }

    protected void animateBack(){
        float currentPosX = draggableView.getTranslationX();
        // Animates translationX from wherever the drag left it back to 0 over 200ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(draggableView, "translationX", currentPosX,0f);
        anim.setDuration(200);
        anim.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
        if (isDragging) {
            onStartDragging();
        } else {
            onStopDragging();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isDragging)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, so prevPosX must be seeded before
                // the first move or the first jump is measured from a stale position.
                distanceX = event.getX() - prevPosX;
                prevPosX = event.getX();
                // Clamps at 0 so the view never goes left of its rest position; for example,
                // translation 10 with delta -25 gives 0.
                float newPositionX = Math.max( draggableView.getTranslationX() + distanceX, 0);
                ViewHelper.setTranslationX(draggableView, newPositionX);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the flag directly, bypassing onStopDragging, so a cancelled
                // gesture always snaps back and never moves right.
                isDragging = false;
                animateBack();
                break;
        }
        return true;
    }
}
