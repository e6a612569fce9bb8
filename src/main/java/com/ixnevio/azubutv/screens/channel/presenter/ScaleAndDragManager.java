/*
 * Tracks pinch zoom, double-tap zoom and drag panning of the player video as a scale between 1 and
 * 2.5 plus a translation. The down, move and up setups and the scale callbacks update this state;
 * prepareScaleAndTranslation clamps the offset, and applyScaleAndTranslation pushes it to the
 * video view. While zoomed, a touch enters DRAG and a release enters ZOOM. A ScaleGestureDetector
 * must be set before move handling or isScaleOrDragAvailable runs.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ixnevio.azubutv.utils.Log;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;

public class ScaleAndDragManager {
    private static final String TAG = ScaleAndDragManager.class.getSimpleName();
    protected static int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getJumpTapTimeout();
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 2.5f;

    private View playerArea;
    private ViewConfiguration viewConfiguration;

    private Mode mode = Mode.NONE;

    private float scale = 1f;
    private float lastScaleFactor = 0f;

    private float startX = 0f;
    private float startY = 0f;
    private float clickX = 0f;
    private float clickY = 0f;
    private float endX = 0f;
    private float endY = 0f;
    private float scaleCenterX = 0f;
    private float scaleCenterY = 0f;

    private float dx = 0f;
    private float dy = 0f;
    private float prevDx = 0f;
    private float prevDy = 0f;

    private boolean doubletap;
    /**
     * Player area size is captured on the first apply after a reset; onDoubleTap centres on it, so
     * it reads zero until then.
     */
    private int startWidth;
    private int startHeight;
    private boolean initiated;
    private long lastDoubleTapTime;
    private boolean zoomable;
    private ScaleGestureDetector scaleGestureDetector;

    public ScaleAndDragManager(View playerArea) {
        this.playerArea = playerArea;

        viewConfiguration = ViewConfiguration.get(playerArea.getContext());
    }

    /**
     * While dragging, the offset is the finger's distance from the adjusted start; during a pinch
     * it is set to the negated start captured in onScaleBegin.
     */
    protected void setupActionMove(MotionEvent motionEvent) {
        if (mode == Mode.DRAG) {
            dx = (motionEvent.getX() - startX);
            dy = (motionEvent.getY() - startY);
        } else if (scaleGestureDetector.isInProgress()) {
            dx = scaleCenterX;
            dy = scaleCenterY;
        }
    }

    protected void setupActionDown(MotionEvent motionEvent) {
        // let's check if this is not a double tap
        doubletap = false;

        if (scale > MIN_ZOOM) {
            mode = Mode.DRAG;
            // Subtracting the previous offset lets a new drag continue from where the last one
            // left the video. For example, prevDx 40 and a touch at 300 give startX 260, so a move
            // to 310 yields dx 50.
            startX = motionEvent.getX() - prevDx;
            startY = motionEvent.getY() - prevDy;
        }
        clickX = motionEvent.getX();
        clickY = motionEvent.getY();
    }

    protected void setupActionUp(MotionEvent motionEvent) {
        // While zoomed the offset is kept for the next drag; at scale 1 the gesture ends in NONE.
        if (scale > MIN_ZOOM) {
            mode = Mode.ZOOM;
            prevDx = dx;
            prevDy = dy;
        } else {
            mode = Mode.NONE;
        }
        endX = motionEvent.getX();
        endY = motionEvent.getY();
    }

    private boolean isClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        float slop = viewConfiguration.getScaledTouchSlop();
        // A release within the scaled touch slop on both axes counts as a click, and a difference
        // exactly equal to the slop still does.
        return !(slop < differenceX || slop < differenceY);
    }

    protected void prepareScaleAndTranslation(View videoView) {
        ((ViewGroup) playerArea).requestDisallowInterceptTouchEvent(true);

        // The largest allowed offset equals width times (scale - 1) / 2. Width 1000 at scale 2
        // allows dx from -500 to 500, and at scale 1 the limit is 0, which pins the video.
        float maxCropWidth = ((videoView.getWidth() - (videoView.getWidth() / scale)) / 2) * scale;
        float maxCropHeight = ((videoView.getHeight() - (videoView.getHeight() / scale)) / 2) * scale;

        dx = Math.min(Math.max(dx, -maxCropWidth), maxCropWidth);
        dy = Math.min(Math.max(dy, -maxCropHeight), maxCropHeight);
    }

    protected void applyScaleAndTranslation(View videoView) {
        updateVideoChild(videoView);

        if (videoView != null) {
            videoView.setTranslationX(dx);
            videoView.setTranslationY(dy);
        }
    }

    private void updateVideoChild(View videoView) {
        if (videoView != null && videoView instanceof BrightcoveExoPlayerTextureVideoView) {
            if (!initiated) {
                updateFrameSize();
                initiated = true;
            }
            videoView.setScaleX(scale);
            videoView.setScaleY(scale);
        }
    }

    private void updateFrameSize() {
        startWidth = playerArea.getWidth();
        startHeight = playerArea.getHeight();
    }

    public void onScale(float scaleFactor) {
        // A factor whose sign differs from the last applied one is dropped and clears that memory,
        // so the next factor applies again. Otherwise the scale is multiplied and clamped, e.g.
        // 2.0 × 1.5 = 3.0 becomes 2.5.
        if (!(lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor)))) {
            lastScaleFactor = 0;
        } else {
            scale *= scaleFactor;
            scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
            lastScaleFactor = scaleFactor;
        }
    }

    public void onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        scaleCenterX = -1f * startX;
        scaleCenterY = -1f * startY;
    }

    public void onDoubleTap(MotionEvent motionEvent) {
        doubletap = true;
        // From scale 1 a double tap jumps to maximum zoom and shifts the tapped point toward the
        // centre: width 1000 and a tap at x 700 give dx -200. Any other scale returns to 1 without
        // changing dx.
        if (scale == MIN_ZOOM) {
            scale = MAX_ZOOM;
            dx = -1 * (motionEvent.getX() - (startWidth / 2f));
            dy = -1 * (motionEvent.getY() - (startHeight / 2f));
        } else {
            scale = MIN_ZOOM;
        }
    }

    public boolean isClick() {
        return isClick(clickX, endX, clickY, endY);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isDoubletap() {
        return doubletap;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public boolean isScaleOrDragAvailable() {
        return (mode == Mode.DRAG && scale > MIN_ZOOM) || mode == Mode.ZOOM || scaleGestureDetector.isInProgress();
    }

    public boolean isInitiated() {
        return initiated;
    }

    public boolean isZoomed() {
        return scale > MIN_ZOOM;
    }

    /**
     * initiated is cleared so that the next apply re-reads the player area size.
     */
    public void resetValues() {
        if(scale > MIN_ZOOM) {
            scale = MIN_ZOOM;
        }
        dx = 0f;
        dy = 0f;

        initiated = false;
        mode = Mode.NONE;
    }

    public void setLastDoubleTapTime() {
        lastDoubleTapTime = System.currentTimeMillis();
    }

    public boolean isFakeClick() {
        Log.d(TAG, "Fake click timeout: " + ViewConfiguration.getJumpTapTimeout());
        // Returns true while no more than the jump tap timeout has passed since
        // setLastDoubleTapTime; before that is ever called the elapsed time is huge, so it returns
        // false.
        return ViewConfiguration.getJumpTapTimeout() >= (System.currentTimeMillis() - lastDoubleTapTime);
    }

    public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        this.scaleGestureDetector = scaleGestureDetector;
    }

    protected enum Mode {
        NONE,
        DRAG,
        ZOOM
    }
}
