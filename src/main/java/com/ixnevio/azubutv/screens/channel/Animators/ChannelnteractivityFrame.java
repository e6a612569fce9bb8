/*
 * Watches touches over the player and hands sideways swipes to one of two drag animators, found
 * through their static instance fields. onInterceptTouchEvent records the down point, classifies
 * the first move past touch slop into an axis, and starts either the sidebar drag (touch began on
 * the sidebar handle with settings hidden) or the player drag. onTouchEvent then forwards moves to
 * the matching animator. On ACTION_UP it resets the axis and stops any active drag. settingsShow
 * and isDraggingUp decide when mostly vertical, upward gestures are claimed instead.
 */
package com.ixnevio.azubutv.screens.channel.Animators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class ChannelnteractivityFrame extends FrameLayout {

    protected enum TouchAxisType {
        AXIS_UNKNOWN,
        AXIS_VERTICAL,
        AXIS_HORIZONTAL
    }

    /**
     * Stays AXIS_UNKNOWN until motion passes the slop; reset on ACTION_DOWN in intercept and on
     * ACTION_UP here.
     */
    protected TouchAxisType capturedAxis = TouchAxisType.AXIS_UNKNOWN;
    float activeSlop;
    float startTouchX, startTouchY;
    public boolean bTouchesEnabled = true;
    public boolean isDraggingUp = false;
    private boolean settingsShow;
    private boolean isSideBarHandle;
    public ChannelnteractivityFrame(Context context) {
        super(context);
        initialize();
    }
    public ChannelnteractivityFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    public ChannelnteractivityFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }
    public void setTouchesEnabled(boolean isEnabled) {
        bTouchesEnabled = isEnabled;
    }
    protected void initialize() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        activeSlop = configuration.getScaledTouchSlop();
    }

    private float prevPosY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ChannelScreenDragLeftAnimator leftAnimator = ChannelScreenDragLeftAnimator.instance;
        SidebarDragAnimator sidebarDragAnimator = SidebarDragAnimator.instance;
        // Without a player animator nothing can be routed, so default handling applies.
        if (leftAnimator == null)
            return super.onTouchEvent(event);

        // setDragging(false) runs each animator's stop logic, which is the snap back, the move
        // right or the sidebar preference update, so it must happen before the axis is forgotten.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            capturedAxis = TouchAxisType.AXIS_UNKNOWN;
            if (sidebarDragAnimator.isDragging) sidebarDragAnimator.setDragging(false);
            if(leftAnimator.isDragging) leftAnimator.setDragging(false);
            isDraggingUp = false;
            return super.onTouchEvent(event);
        }

        // isSideBarHandle was computed at intercept time and picks which animator receives the
        // moves of this gesture.
        if(isSideBarHandle && !settingsShow){
            if (capturedAxis == TouchAxisType.AXIS_VERTICAL){
                sidebarDragAnimator.onTouchEvent(event);
            }
        } else {
            if (capturedAxis == TouchAxisType.AXIS_VERTICAL){
                leftAnimator.onTouchEvent(event);
            }
        }

        // A mostly vertical gesture is consumed only while settings are shown and the finger keeps
        // moving up; otherwise it is declined.
        if (capturedAxis == TouchAxisType.AXIS_HORIZONTAL) {
            if (settingsShow && isDraggingUp) {
                checkForDraggingUp(event);
                return (isDraggingUp) ? true : false;
            } else {
                return false;
            }
        }
        // Keeps consuming the stream while either drag is active, so moves keep reaching the
        // animator.
        return (leftAnimator.isDragging || sidebarDragAnimator.isDragging) ? true : super.onTouchEvent(event);
    }

    private void checkForDraggingUp(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Only the sign of the latest step counts: y 300 to 296 gives -4 and keeps
                    // isDraggingUp true, and a move back to 298 clears it so later events are
                    // declined.
                    distanceY = event.getY() - prevPosY;
                    prevPosY = event.getY();
                    if (distanceY < 0) {
                        isDraggingUp = true;
                    } else {
                        isDraggingUp = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isDraggingUp = false;
            }
        Log.d("DraggingUp", "isDraggingUp: " + isDraggingUp);
    }

    private float distanceY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!bTouchesEnabled)
            return false;

        ChannelScreenDragLeftAnimator leftAnimator = ChannelScreenDragLeftAnimator.instance;
        SidebarDragAnimator sidebarDragAnimator = SidebarDragAnimator.instance;
        if (leftAnimator == null)
            return super.onInterceptTouchEvent(ev);

        // Unless the swipe-right-to-dismiss preference is on, gestures are intercepted only while
        // the player is minimized.
        boolean isSwipeToDismissMode = Container.getInstance().getPrefManager().isSwipeRightToDismissMode();
        if (!isSwipeToDismissMode &&
                leftAnimator.draggableView.getCurrentState() != DraggableView.State.MINIMIZED)
            return false;

        // Once a drag has started, every further event is claimed so onTouchEvent receives it.
        if (leftAnimator.isDragging) {
            return true;
        }

        // Raw screen coordinates are used because the tested views sit in different parents from
        // this frame.
        boolean isInsidePlayer = ViewUtils.isPointInsideView(ev.getRawX(), ev.getRawY(), leftAnimator.draggableView.getDragView());
        isSideBarHandle = false;
        boolean isControlsBar = false;
        boolean isSideBar = false;
        if (leftAnimator.draggableView.isLandscape()) {
            isControlsBar = ViewUtils.isPointInsideView(ev.getRawX(), ev.getRawY(), leftAnimator.draggableView.getControlBarTheatre());
            isSideBar = ViewUtils.isPointInsideView(ev.getRawX(), ev.getRawY(), sidebarDragAnimator.draggableView, LayoutHelper.convertDpToPixsels(sidebarDragAnimator.draggableView.getContext(), 30), 0);
            isSideBarHandle = ViewUtils.isPointInsideViewXInterval(ev.getRawX(),
                    ev.getRawY(),
                    sidebarDragAnimator.getChannelScreenDraggableView().getSideBarHandleContainer(),
                    LayoutHelper.convertDpToPixsels(sidebarDragAnimator.draggableView.getContext(), 60),
                    LayoutHelper.convertDpToPixsels(sidebarDragAnimator.draggableView.getContext(), 20));
            Log.d("ChannelnteractivityFrame", "isSideBarHandle: " + isSideBarHandle);
        } else {
            // If the normal control bar has not been measured (height 0), the compact control
            // container is hit-tested instead.
            if (leftAnimator.draggableView.getControlBarNormal().getMeasuredHeight() != 0)
                isControlsBar = ViewUtils.isPointInsideView(ev.getRawX(), ev.getRawY(), leftAnimator.draggableView.getControlBarNormal());
            else
                isControlsBar = ViewUtils.isPointInsideView(ev.getRawX(), ev.getRawY(), leftAnimator.draggableView.getControlContainerCompactl());
        }
        // Touches outside both the player and the handle, or on the controls bar or sidebar, are
        // left to the children.
        if (!(isInsidePlayer | isSideBarHandle) | isControlsBar | isSideBar)
            return super.onInterceptTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Local coordinates are stored as the origin for the slop comparison on later
                // moves.
                startTouchX = ev.getX();
                startTouchY = ev.getY();
                capturedAxis = TouchAxisType.AXIS_UNKNOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (capturedAxis == TouchAxisType.AXIS_UNKNOWN) {
                    float dx = ev.getX() - startTouchX;
                    float dy = ev.getY() - startTouchY;
                    // The dominant direction picks the axis. With slop 16, dx=20 and dy=5 captures
                    // AXIS_VERTICAL. dx=5 and dy=-20 captures AXIS_HORIZONTAL with isDraggingUp
                    // true.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (Math.abs(dx) > activeSlop)
                            capturedAxis = TouchAxisType.AXIS_VERTICAL;
                    }
                    else{
                        if(Math.abs(dy) > activeSlop) {
                            capturedAxis = TouchAxisType.AXIS_HORIZONTAL;
                            if(dy < 0){
                                isDraggingUp = true;
                                // Seeds prevPosY so checkForDraggingUp measures its first step
                                // from here.
                                prevPosY = ev.getY();
                            }else{
                                isDraggingUp = false;
                            }
                        }
                    }
                }
                if (capturedAxis == TouchAxisType.AXIS_VERTICAL) {
                    if(isSideBarHandle && !settingsShow){
                        // prevPosX is seeded before setDragging so the animator's first delta
                        // starts at this point rather than a stale one.
                        sidebarDragAnimator.prevPosX = ev.getX();
                        sidebarDragAnimator.setDragging(true);
                    }else{
                        leftAnimator.prevPosX = ev.getX();
                        leftAnimator.setDragging(true);
                    }
                    // Returning true takes the stream from the children, which receive
                    // ACTION_CANCEL, and later events go to onTouchEvent.
                    return true;
                } else if (capturedAxis == TouchAxisType.AXIS_HORIZONTAL) {
                    // An upward drag is claimed when the player is maximized, and any mostly
                    // vertical drag is claimed while settings are shown.
                    if (leftAnimator.draggableView != null && leftAnimator.draggableView.getCurrentState() == DraggableView.State.MAXIMIZED) {
                        if (isDraggingUp){
                            return true;
                        }
                    }
                    if (settingsShow) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * While true, sideways drags go to the player animator even when they start on the sidebar
     * handle.
     */
    public void setSettingsShow(boolean settingsShow) {
        this.settingsShow = settingsShow;
    }

    public boolean isSettingsShow() {
        return settingsShow;
    }
}
