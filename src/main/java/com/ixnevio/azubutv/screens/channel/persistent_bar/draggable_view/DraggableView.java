package com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.manager.visibility.BarsShowManager;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.transformer.Transformer;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.transformer.TransformerFactory;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;

/**
 * Frame of the channel screen. Its drag view (main_content_container, or else the first child)
 * holds the whole screen while MAXIMIZED. Dragging the player down, or minimize(), shrinks the
 * drag view into the bottom-left corner above the persistent bar (MINIMIZED); dragging it up, a
 * tap on it, or maximize() brings it back. moveToRight() slides the whole frame out to the right
 * to dismiss it. MOVING covers every move between the two states.
 *
 * The drag is owned here in portrait and for a minimized drag view in either orientation. In
 * landscape the maximized player is resized by the theatre interaction from outside: it calls
 * resetState() and processMoveAction(), and this view only reports the states it reaches.
 *
 * Dragging is refused while any lock is held (ad, zoom, offline) or a swipe tooltip is shown.
 */
public class DraggableView extends RelativeLayout {

    private static final String TAG = DraggableView.class.getSimpleName();

    public enum State {
        MAXIMIZED,
        MINIMIZED,
        MOVING
    }

    private static final int DRAG_VIEW_MARGIN_DP = 8;
    private static final int SETTLE_DURATION_MS = 300;
    private static final int MIN_SETTLE_DURATION_MS = 120;
    private static final int MOVE_TO_RIGHT_DURATION_MS = 200;
    private static final float MIN_SCALE = Transformer.DEFAULT_MIN_SCALE;
    private static final float PLAYER_ASPECT_RATIO = 16f / 9f;

    private View dragView;
    private View persistentBar;
    private Transformer transformer;
    private DraggableListener listener;
    private BarsShowManager barsShowManager;

    private State currentState = State.MAXIMIZED;
    private State prevState = State.MAXIMIZED;

    private boolean lockWithAd;
    private boolean lockByZoom;
    private boolean lockWhenOffline;
    private boolean tooltipShow;

    /**
     * True when MINIMIZED means the drag view itself is shrunk into the corner. False after the
     * theatre interaction minimized only the player inside a full-size drag view.
     */
    private boolean dragViewMinimized = true;
    /**
     * True while a move is driven by this view (a drag or a settle animation). Moves driven from
     * outside leave it false, which is how resetState() knows to report their end.
     */
    private boolean ownTransition;
    /**
     * The first processMoveAction() of each MOVING phase tells the listener which way it goes.
     */
    private boolean moveAnnounced;

    /**
     * 0 when maximized, 1 when minimized.
     */
    private float progress;

    private boolean originalParamsSaved;
    private int originalWidthParam;
    private int originalHeightParam;
    private int originalLeftMargin;
    private int originalTopMargin;

    private int dragViewMarginRight;
    private int dragViewMarginBottom;
    private int touchSlop;
    private float minFlingVelocity;

    private float downX;
    private float downY;
    private float dragStartY;
    private float dragStartProgress;
    private boolean dragCandidate;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    private ValueAnimator settleAnimator;
    private ObjectAnimator moveToRightAnimator;

    private final Rect hitRect = new Rect();

    public DraggableView(Context context) {
        super(context);
        init();
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        readMetrics();
    }

    private void readMetrics() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4f;
        dragViewMarginRight = LayoutHelper.convertDpToPixsels(getContext(), DRAG_VIEW_MARGIN_DP);
        dragViewMarginBottom = LayoutHelper.convertDpToPixsels(getContext(), DRAG_VIEW_MARGIN_DP);
        if (transformer != null) {
            transformer.setMarginRight(dragViewMarginRight);
            transformer.setMarginBottom(dragViewMarginBottom);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragView = findViewById(R.id.main_content_container);
        if (dragView == null && getChildCount() > 0) {
            dragView = getChildAt(0);
        }
        persistentBar = findViewById(R.id.persistent_bar);

        if (dragView == null) {
            Log.w(TAG, "No drag view inside the draggable view");
            return;
        }
        saveOriginalParams();

        transformer = new TransformerFactory().getTransformer(false, dragView, persistentBar, this);
        transformer.setMinScale(MIN_SCALE);
        transformer.setMarginRight(dragViewMarginRight);
        transformer.setMarginBottom(dragViewMarginBottom);

        togglePersistBarVisibility(false);
    }

    private void saveOriginalParams() {
        ViewGroup.LayoutParams params = dragView.getLayoutParams();
        if (params != null && !originalParamsSaved) {
            originalParamsSaved = true;
            originalWidthParam = params.width;
            originalHeightParam = params.height;
            if (params instanceof MarginLayoutParams) {
                originalLeftMargin = ((MarginLayoutParams) params).leftMargin;
                originalTopMargin = ((MarginLayoutParams) params).topMargin;
            }
        }
    }

    // =========================
    // state
    // =========================

    public State getCurrentState() {
        return currentState;
    }

    public State getPrevState() {
        return prevState;
    }

    /**
     * Sets the state from outside. When a move that this view did not drive ends in MAXIMIZED or
     * MINIMIZED, the listener hears onMaximized() or onMinimized().
     */
    public void resetState(State state) {
        State old = currentState;
        setState(state);
        if (ownTransition) {
            return;
        }
        if (state == State.MINIMIZED) {
            // Minimized from outside: only the player shrank, the drag view keeps its size.
            dragViewMinimized = false;
        }
        if (old == State.MOVING && state != State.MOVING && listener != null) {
            if (state == State.MINIMIZED) {
                listener.onMinimized();
            } else {
                listener.onMaximized();
            }
        }
    }

    private void setState(State state) {
        if (state != currentState) {
            prevState = currentState;
            currentState = state;
            if (state == State.MOVING) {
                moveAnnounced = false;
            }
            Log.d(TAG, "state " + prevState + " -> " + currentState);
        }
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isMaximized() {
        return currentState == State.MAXIMIZED && !isLandscape();
    }

    public boolean isMinimized() {
        return currentState == State.MINIMIZED && !isLandscape();
    }

    public boolean isMaximizedInLandscape() {
        return currentState == State.MAXIMIZED && isLandscape();
    }

    public boolean isMinimizedInlandscape() {
        return currentState == State.MINIMIZED && isLandscape();
    }

    // =========================
    // locks
    // =========================

    public void lockWithAd() {
        lockWithAd = true;
    }

    public void unlockWithAd() {
        lockWithAd = false;
    }

    public boolean isLockWithAd() {
        return lockWithAd;
    }

    public void lockByZoom() {
        lockByZoom = true;
    }

    public void unlockByZoom() {
        lockByZoom = false;
    }

    public boolean isLockByZoom() {
        return lockByZoom;
    }

    public void lockWhenOffline() {
        lockWhenOffline = true;
    }

    public void unlockWhenOffline() {
        lockWhenOffline = false;
    }

    public boolean isLockWhenOffline() {
        return lockWhenOffline;
    }

    public boolean isLocked() {
        return lockWithAd || lockByZoom || lockWhenOffline;
    }

    public void setTooltipShow(boolean tooltipShow) {
        this.tooltipShow = tooltipShow;
        if (tooltipShow) {
            cancelGesture();
        }
    }

    // =========================
    // accessors
    // =========================

    public void setDraggableListener(DraggableListener listener) {
        this.listener = listener;
    }

    public View getDragView() {
        return dragView;
    }

    public View getControlBarNormal() {
        return findViewById(R.id.control_container_normal);
    }

    public View getControlBarTheatre() {
        return findViewById(R.id.overlay_bottom_container_theatre);
    }

    public View getControlContainerCompactl() {
        return findViewById(R.id.control_container_compact);
    }

    public View getSideBarHandleContainer() {
        return findViewById(R.id.sidebar_handle_container);
    }

    /**
     * Distance the minimized drag view keeps from the left edge; also the x of its scale pivot.
     */
    public int getDragViewMarginRight() {
        return dragViewMarginRight;
    }

    /**
     * Distance the minimized drag view keeps from the bottom edge; the scale pivot sits this far
     * above the drag view's bottom.
     */
    public int getDragViewMarginBottom() {
        return dragViewMarginBottom;
    }

    public float getMinScale() {
        return transformer != null ? transformer.getMinScale() : MIN_SCALE;
    }

    public BarsShowManager getBarsShowManager() {
        return barsShowManager;
    }

    public void setBarsShowManager(BarsShowManager barsShowManager) {
        this.barsShowManager = barsShowManager;
    }

    // =========================
    // actions
    // =========================

    /**
     * Animates to MINIMIZED. Does nothing while locked or while someone else drives a move.
     */
    public void minimize() {
        if (dragView == null || isLocked() || dragging) {
            return;
        }
        if (currentState == State.MINIMIZED) {
            return;
        }
        if (currentState == State.MOVING && !ownTransition) {
            return;
        }
        cancelSettle();
        if (currentState == State.MAXIMIZED) {
            startOwnMove();
        }
        animateToMinimized();
    }

    /**
     * Animates to MAXIMIZED from any state. A drag in progress is dropped.
     */
    public void maximize() {
        if (dragView == null) {
            return;
        }
        if (dragging) {
            // The drag is dropped where it is; the move goes on from there to MAXIMIZED.
            dragging = false;
            dragCandidate = false;
            recycleVelocityTracker();
        }
        cancelMoveToRight();
        setTranslationX(0f);

        if (currentState == State.MAXIMIZED) {
            return;
        }
        if (currentState == State.MINIMIZED && !dragViewMinimized) {
            restoreTheatreMinimized();
            return;
        }
        cancelSettle();
        if (currentState != State.MOVING || !ownTransition) {
            startOwnMove();
        }
        animateToMaximized();
    }

    /**
     * Slides the whole view out to the right, then reports onMoveToRight().
     */
    public void moveToRight() {
        cancelMoveToRight();
        moveToRightAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, getTranslationX(), getWidth());
        moveToRightAnimator.setDuration(MOVE_TO_RIGHT_DURATION_MS);
        moveToRightAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moveToRightAnimator = null;
                if (!cancelled && listener != null) {
                    listener.onMoveToRight();
                }
            }
        });
        moveToRightAnimator.start();
    }

    /**
     * Puts the drag view in its maximized place and size at once.
     */
    public void setMaxSize() {
        if (dragView == null) {
            return;
        }
        applyProgress(0f);
    }

    /**
     * Puts the drag view in its minimized place and size at once. A player minimized by the
     * theatre interaction keeps its full-size drag view.
     */
    public void setMinSize() {
        if (dragView == null) {
            return;
        }
        if (dragViewMinimized) {
            applyProgress(1f);
        }
        removeBackgroundAlpha();
    }

    /**
     * Tells the listener, once per MOVING phase, whether the move goes up or down.
     */
    public void processMoveAction() {
        if (currentState != State.MOVING || moveAnnounced) {
            return;
        }
        moveAnnounced = true;
        if (prevState == State.MINIMIZED) {
            togglePersistBarVisibility(false);
            if (listener != null) {
                listener.onMovingUpStarted();
            }
        } else {
            if (listener != null) {
                listener.onMovingDownStarted();
            }
        }
    }

    /**
     * Re-reads sizes and drops any half-started touch gesture. Call after the layout changed.
     */
    public void setupTouchManager() {
        cancelGesture();
        readMetrics();
        if (currentState == State.MINIMIZED && dragViewMinimized) {
            progress = 1f;
        } else if (currentState == State.MAXIMIZED) {
            progress = 0f;
        }
    }

    /**
     * Gives the drag view back the size it had in the layout file and clears any slide to the
     * right.
     */
    public void resetDraggedViewLayoutParams() {
        if (dragView == null) {
            return;
        }
        setTranslationX(0f);
        ViewGroup.LayoutParams params = dragView.getLayoutParams();
        if (params == null) {
            return;
        }
        saveOriginalParams();
        params.width = originalWidthParam;
        params.height = originalHeightParam;
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = originalLeftMargin;
            ((MarginLayoutParams) params).topMargin = originalTopMargin;
        }
        dragView.setLayoutParams(params);
    }

    /**
     * Clears the dimmed background, so the screen behind shows around the minimized player.
     */
    public void removeBackgroundAlpha() {
        setBackgroundAlpha(0f);
    }

    /**
     * Sets the drag view's height and lays it out at that height at once, without waiting for the
     * next layout pass.
     */
    public void applyDragViewHeightImmediatly(int height) {
        if (dragView == null || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = dragView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        dragView.setLayoutParams(params);

        int width = dragView.getWidth() > 0 ? dragView.getWidth() : getWidth();
        if (width > 0) {
            dragView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int left = dragView.getLeft();
            int top = dragView.getTop();
            dragView.layout(left, top, left + width, top + height);
        }
    }

    public void togglePersistBarVisibility(boolean visible) {
        if (persistentBar != null) {
            persistentBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Settles after a rotation: a move in progress ends in the state it started from, a slide to
     * the right is cleared, and a maximized drag view gets its layout size back. A player resized
     * by the theatre interaction only fits the old orientation, so it is restored to full size.
     */
    public void onConfigurationChanged() {
        cancelGesture();
        cancelMoveToRight();
        setTranslationX(0f);
        if (isSettling()) {
            settleAnimator.end();
        }
        if (currentState == State.MOVING && ownTransition) {
            if (prevState == State.MINIMIZED) {
                finishMinimized();
            } else {
                finishMaximized();
            }
        }
        if (currentState == State.MINIMIZED && !dragViewMinimized) {
            restoreTheatreMinimized();
        }
        if (currentState == State.MAXIMIZED) {
            resetDraggedViewLayoutParams();
            applyProgress(0f);
            resetPlayerAreaScale();
        }
        requestLayout();
    }

    // =========================
    // moves
    // =========================

    private void startOwnMove() {
        State from = currentState;
        ownTransition = true;
        if (from == State.MAXIMIZED) {
            if (listener != null) {
                listener.onPrepareToMinimize();
            }
        } else if (from == State.MINIMIZED) {
            if (listener != null) {
                listener.onPrepareToMaximize();
            }
        }
        dragViewMinimized = true;
        setState(State.MOVING);
        processMoveAction();
    }

    private void animateToMinimized() {
        if (listener != null) {
            listener.onMinimized();
        }
        animateProgress(1f, new Runnable() {
            @Override
            public void run() {
                finishMinimized();
            }
        });
    }

    private void animateToMaximized() {
        if (listener != null) {
            listener.onMaximized();
        }
        animateProgress(0f, new Runnable() {
            @Override
            public void run() {
                finishMaximized();
            }
        });
    }

    private void finishMinimized() {
        applyProgress(1f);
        dragViewMinimized = true;
        ownTransition = false;
        setState(State.MINIMIZED);
        togglePersistBarVisibility(true);
        removeBackgroundAlpha();
        if (listener != null) {
            listener.onMinimizedCompleted();
        }
    }

    private void finishMaximized() {
        applyProgress(0f);
        resetDraggedViewLayoutParams();
        togglePersistBarVisibility(false);
        ownTransition = false;
        setState(State.MAXIMIZED);
        if (listener != null) {
            listener.onMaximizedCompleted();
        }
    }

    /**
     * The theatre interaction shrank only the player; it gets its size back and the frame reports
     * a completed maximize.
     */
    private void restoreTheatreMinimized() {
        resetPlayerAreaScale();
        ownTransition = true;
        if (listener != null) {
            listener.onPrepareToMaximize();
            listener.onMaximized();
        }
        dragViewMinimized = true;
        finishMaximized();
    }

    private void resetPlayerAreaScale() {
        View playerArea = findViewById(R.id.player_area);
        if (playerArea != null) {
            playerArea.setScaleX(1f);
            playerArea.setScaleY(1f);
        }
    }

    private void animateProgress(final float target, final Runnable onEnd) {
        cancelSettle();
        float start = progress;
        long duration = Math.max(MIN_SETTLE_DURATION_MS, (long) (SETTLE_DURATION_MS * Math.abs(target - start)));
        settleAnimator = ValueAnimator.ofFloat(start, target);
        settleAnimator.setDuration(duration);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((Float) animation.getAnimatedValue());
                processMoveAction();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (settleAnimator == animation) {
                    settleAnimator = null;
                }
                if (!cancelled) {
                    onEnd.run();
                }
            }
        });
        settleAnimator.start();
    }

    private boolean isSettling() {
        return settleAnimator != null;
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            ValueAnimator animator = settleAnimator;
            settleAnimator = null;
            animator.cancel();
        }
    }

    private void cancelMoveToRight() {
        if (moveToRightAnimator != null) {
            ObjectAnimator animator = moveToRightAnimator;
            moveToRightAnimator = null;
            animator.cancel();
        }
    }

    private void applyProgress(float newProgress) {
        progress = Math.max(0f, Math.min(1f, newProgress));
        if (transformer != null) {
            transformer.updateProgress(progress);
        }
        setBackgroundAlpha(1f - progress);
    }

    private void setBackgroundAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, alpha))));
        }
    }

    // =========================
    // layout
    // =========================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A minimized drag view that got its layout size back (after a rotation) is cut to the
        // player's height again, so only the player shrinks into the corner.
        if (dragView != null && currentState == State.MINIMIZED && dragViewMinimized) {
            ViewGroup.LayoutParams params = dragView.getLayoutParams();
            if (params != null && params.height < 0) {
                int playerHeight = measurePlayerHeight(MeasureSpec.getSize(widthMeasureSpec));
                if (playerHeight > 0) {
                    params.height = playerHeight;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measurePlayerHeight(int width) {
        if (width <= 0) {
            return 0;
        }
        View playerArea = dragView.findViewById(R.id.player_area);
        int height = 0;
        if (playerArea != null) {
            playerArea.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = playerArea.getMeasuredHeight();
        }
        return height > 0 ? height : Math.round(width / PLAYER_ASPECT_RATIO);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (dragView == null || transformer == null) {
            return;
        }
        transformer.onLayout();
        // The layout puts the drag view back at its maximized place; a minimized or moving view is
        // moved to where its progress says.
        if ((currentState == State.MINIMIZED && dragViewMinimized) || (currentState == State.MOVING && ownTransition)) {
            transformer.updateProgress(progress);
        }
    }

    // =========================
    // touches
    // =========================

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = handleDragGesture(ev, true);
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = handleDragGesture(ev, false);
        return handled || super.onTouchEvent(ev);
    }

    /**
     * Shared by intercept and touch: a vertical move beyond the touch slop on the player
     * (maximized, downwards) or on the minimized drag view (upwards) starts a drag. Touches that
     * no child takes reach onTouchEvent; there a tap on the minimized drag view maximizes it.
     */
    private boolean handleDragGesture(MotionEvent ev, boolean intercepting) {
        final int action = ev.getActionMasked();
        if (dragging) {
            trackVelocity(ev);
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    onDrag(ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    finishDrag(currentVelocityY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    finishDrag(0f);
                    break;
                default:
                    break;
            }
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragCandidate = canDrag() && isInDragZone(downX, downY);
                resetVelocityTracker();
                trackVelocity(ev);
                return !intercepting && dragCandidate;
            case MotionEvent.ACTION_MOVE: {
                if (!dragCandidate) {
                    return false;
                }
                trackVelocity(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean down = dy > 0;
                    if (canDrag() && ((currentState == State.MAXIMIZED && down) || (currentState == State.MINIMIZED && !down))) {
                        startDrag(ev.getY());
                        return true;
                    }
                    dragCandidate = false;
                } else if (Math.abs(dx) > touchSlop) {
                    // Sideways gestures belong to others (swipe to dismiss, pagers).
                    dragCandidate = false;
                }
                return !intercepting;
            }
            case MotionEvent.ACTION_UP: {
                boolean tap = !intercepting && dragCandidate && currentState == State.MINIMIZED
                        && Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop;
                dragCandidate = false;
                recycleVelocityTracker();
                if (tap) {
                    maximize();
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                dragCandidate = false;
                recycleVelocityTracker();
                return false;
            default:
                return false;
        }
    }

    private boolean canDrag() {
        if (dragView == null || transformer == null || isLocked() || tooltipShow || isSettling()) {
            return false;
        }
        if (currentState == State.MAXIMIZED) {
            return !isLandscape();
        }
        return currentState == State.MINIMIZED && dragViewMinimized;
    }

    /**
     * Maximized, only the player starts a drag (the content below scrolls). Minimized, the whole
     * shrunk drag view does.
     */
    private boolean isInDragZone(float x, float y) {
        if (currentState == State.MINIMIZED) {
            dragView.getHitRect(hitRect);
            return hitRect.contains((int) x, (int) y);
        }
        View playerArea = dragView.findViewById(R.id.player_area);
        if (playerArea != null && playerArea.getVisibility() == VISIBLE) {
            hitRect.set(0, 0, playerArea.getWidth(), playerArea.getHeight());
            offsetDescendantRectToMyCoords(playerArea, hitRect);
        } else {
            dragView.getHitRect(hitRect);
        }
        return hitRect.contains((int) x, (int) y);
    }

    private void startDrag(float y) {
        dragging = true;
        dragCandidate = false;
        cancelSettle();
        boolean fromMaximized = currentState == State.MAXIMIZED;
        startOwnMove();
        if (fromMaximized && barsShowManager != null && barsShowManager.isShowing()) {
            barsShowManager.hide(false);
        }
        dragStartY = y;
        dragStartProgress = progress;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void onDrag(float y) {
        int range = transformer.getDragRange();
        // A drag view as tall as the frame has no room to travel; it then shrinks over half the
        // frame's height of finger movement.
        float effectiveRange = range > 0 ? range : Math.max(1f, getHeight() / 2f);
        applyProgress(dragStartProgress + (y - dragStartY) / effectiveRange);
        processMoveAction();
    }

    private void finishDrag(float velocityY) {
        dragging = false;
        recycleVelocityTracker();
        boolean toMinimized;
        if (velocityY > minFlingVelocity) {
            toMinimized = true;
        } else if (velocityY < -minFlingVelocity) {
            toMinimized = false;
        } else {
            toMinimized = progress >= 0.5f;
        }
        if (isLocked()) {
            toMinimized = false;
        }
        if (toMinimized) {
            animateToMinimized();
        } else {
            animateToMaximized();
        }
    }

    private void cancelGesture() {
        dragCandidate = false;
        recycleVelocityTracker();
        if (dragging) {
            dragging = false;
            if (currentState == State.MOVING && ownTransition) {
                if (prevState == State.MINIMIZED && !isLocked()) {
                    finishMinimized();
                } else {
                    finishMaximized();
                }
            }
        }
    }

    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
    }

    private float currentVelocityY() {
        if (velocityTracker == null) {
            return 0f;
        }
        velocityTracker.computeCurrentVelocity(1000);
        return velocityTracker.getYVelocity();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
