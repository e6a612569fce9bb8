/*
 * Resizes the landscape sidebar by changing its layout width as the finger moves sideways. On
 * release it stores whether the sidebar should be shown and posts a SideBarStateChangeEvent. It is
 * driven like the player animator: ChannelnteractivityFrame seeds prevPosX, calls
 * setDragging(true), forwards moves and calls setDragging(false). The bars are kept visible for
 * the length of the drag and their hide is rescheduled afterwards.
 */
package com.ixnevio.azubutv.screens.channel.Animators;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SideBarStateChangeEvent;
import com.ixnevio.azubutv.screens.channel.chat.utils.SidebarLayoutHelper;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;

import de.greenrobot.event.EventBus;

public class SidebarDragAnimator {

    private DraggableView channelScreenDraggableView;
    protected View draggableView;
    public float distanceX;
    public float prevPosX;
    public boolean isDragging;
    /**
     * Holds the most recently constructed animator; ChannelnteractivityFrame reads it to route
     * sidebar handle drags.
     */
    public static SidebarDragAnimator instance = null;
    private EventBus eventBus;

    public SidebarDragAnimator(View draggableView, DraggableView channelScreenDraggableView, EventBus eventBus) {
        this.draggableView = draggableView;
        this.channelScreenDraggableView = channelScreenDraggableView;
        this.eventBus = eventBus;
        instance = this;
    }

    protected void onStartDragging(){
        if(channelScreenDraggableView.getBarsShowManager() != null)
            channelScreenDraggableView.getBarsShowManager().requestDontHideBars();
    }

    protected void onStopDragging(){
        if(channelScreenDraggableView.getBarsShowManager() != null)
            channelScreenDraggableView.getBarsShowManager().requestScheduleHide();
        // The sign of the last move decides: a rightward final step hides the sidebar in
        // landscape, and any other step shows it. Both branches post the same event.
        if (distanceX > 0) {
            Container.getInstance().getPrefManager().setSidebarShowInLandscape(false);
            eventBus.post(new SideBarStateChangeEvent(true));
        } else {
            Container.getInstance().getPrefManager().setSidebarShowInLandscape(true);
            eventBus.post(new SideBarStateChangeEvent(true));
        }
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
                // Made visible first so the width change shows even if the sidebar was hidden.
                draggableView.setVisibility(View.VISIBLE);

                distanceX = event.getX() - prevPosX;
                prevPosX = event.getX();
                int maxWidth = SidebarLayoutHelper.calcSidebarWidth(draggableView.getContext());
                RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) draggableView.getLayoutParams();
                int curWidth = getCurWidth(rparams);
                // A rightward move shrinks the width and a leftward one grows it. For example,
                // width 300 with delta +10 gives 290, and the result is clamped to 0 to maxWidth.
                int newWidth = (int) (curWidth - distanceX);
                if (newWidth > maxWidth) newWidth = maxWidth;
                if (newWidth < 0) newWidth = 0;
                rparams.width = Math.round(newWidth);
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // Cancel shows the sidebar without going through onStopDragging, so the bars' hide
                // is not rescheduled.
                Container.getInstance().getPrefManager().setSidebarShowInLandscape(true);
                eventBus.post(new SideBarStateChangeEvent(true));
                break;
        }
        // Runs for each event while dragging so the parent lays out again with the new width.
        draggableView.getParent().requestLayout();
        return true;
    }

    private int getCurWidth(RelativeLayout.LayoutParams rparams) {

        // A negative width is one of the MATCH_PARENT or WRAP_CONTENT constants, so the measured
        // width is used instead.
        int curWidth = (rparams.width >= 0) ? rparams.width : draggableView.getMeasuredWidth();
        return curWidth;
    }

    public DraggableView getChannelScreenDraggableView() {
        return channelScreenDraggableView;
    }
}
