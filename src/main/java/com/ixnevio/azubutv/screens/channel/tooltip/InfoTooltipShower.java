/*
 * Shows a library tooltip anchored to a view inside a ToolTipRelativeLayout; its text comes from
 * the subclass's prepareMessage. While the tooltip is shown, a global layout listener compares the
 * anchor's screen position with the last one seen. On a change it removes the tooltip and
 * re-creates it on the next post; if the anchor is no longer shown, it hides everything. Clicking
 * the tooltip or the area stops tracking and removes the tooltip. Show and hide events are posted
 * on the event bus.
 */
package com.ixnevio.azubutv.screens.channel.tooltip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.tooltip.events.InfoTooltipHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.InfoTooltipShowEvent;
import com.ixnevio.azubutv.utils.Log;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public abstract class InfoTooltipShower {
    private static final String TAG = InfoTooltipShower.class.getSimpleName();
    private View view;
    private ToolTipView toolTipView;
    private ToolTipRelativeLayout tooltipArea;
    private TooltipAreaController.OnTooltipAreaClickListener tooltipAreaClickListener;
    private boolean below;
    /**
     * Last anchor position seen by the layout listener. It starts at (0,0), so the first layout at
     * any other position triggers a rebuild.
     */
    private int oldPosition[] = new int[2];
    private EventBus eventBus;
    /**
     * Runs after each layout of the anchor's tree; does nothing unless a tooltip exists.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(TAG, "onGlobalLayout");
            if (view == null || toolTipView == null) {
                return;
            }
            if (view.isShown()) {
                int[] position = new int[2];
                view.getLocationOnScreen(position);
                // Contents are compared, not references, because a new array is filled on each
                // pass.
                if (!Arrays.equals(position, oldPosition)) {
                    Log.d(TAG, "oldPosition: " + Arrays.toString(oldPosition));
                    Log.d(TAG, "Position: " + Arrays.toString(position));
                    oldPosition = position;
                    updateTooltipLocation();
                }
            } else {
                hide();
            }
        }
    };

    public InfoTooltipShower(View view, EventBus eventBus) {
        this.view = view;
        this.eventBus = eventBus;
        this.below = true;
        init();
    }

    /**
     * The area listener posts the removal to the anchor's queue. It stops tracking and posts the
     * hide event right away, and leaves tooltipArea set.
     */
    private void init() {
        tooltipAreaClickListener = new TooltipAreaController.OnTooltipAreaClickListener() {

            @Override
            public void onClick(View v) {
                if (toolTipView != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            removeToolTip();
                        }
                    });
                }
                unRegisterUpdateLocation();
                eventBus.post(new InfoTooltipHideEvent());
            }
        };
    }

    private void showTooltip(ToolTipRelativeLayout tooltipArea, boolean below) {
        // Does nothing while a tooltip exists, so repeated calls do not stack tooltips; only
        // removeToolTip clears the field.
        if (toolTipView == null) {
            Log.d(TAG, "showTooltip");
            final View tooltipContentView = LayoutInflater.from(view.getContext()).inflate(R.layout.tooltip_info_item, null, false);
            TextView textView = (TextView) tooltipContentView.findViewById(R.id.tooltip_text_tv);
            textView.setText(prepareMessage());

            ToolTip toolTip = new ToolTip()
                    .withColor(view.getResources().getColor(R.color.ixnevio_black))
                    .withAnimationType(ToolTip.AnimationType.NONE)
                    .withContentView(tooltipContentView);
            // The library adds the tooltip to the area and anchors it to view.
            toolTipView = tooltipArea.showToolTipForView(toolTip, view);
            toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                @Override
                public void onToolTipViewClicked(ToolTipView toolTipView) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            removeToolTip();
                        }
                    });
                    // Unlike the area click listener, this path also hides the area itself.
                    InfoTooltipShower.this.tooltipArea.setVisibility(View.GONE);
                    unRegisterUpdateLocation();
                    eventBus.post(new InfoTooltipHideEvent());
                }
            });
            // Tracking restarts after each creation; registerUpdateLocation first removes any
            // earlier registration, so the listener is attached once.
            registerUpdateLocation();
            eventBus.post(new InfoTooltipShowEvent());
        }
    }

    /**
     * Remembers the area for later rebuilds and for hide().
     */
    public void show(ToolTipRelativeLayout tooltipArea) {
        this.tooltipArea = tooltipArea;
        showTooltip(tooltipArea, below);
    }

    /**
     * Removes the tooltip now and re-creates it on a later turn of the anchor's message queue,
     * after the current layout pass has finished.
     */
    private void updateTooltipLocation() {
        removeToolTip();
        view.post(new Runnable() {
            @Override
            public void run() {
                showTooltip(tooltipArea, below);
            }
        });
    }

    private void registerUpdateLocation() {
        unRegisterUpdateLocation();
        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto != null) {
            vto.removeOnGlobalLayoutListener(onGlobalLayoutListener);
            vto.addOnGlobalLayoutListener(onGlobalLayoutListener);
            Log.d(TAG, "addOnGlobalLayoutListener");
        }
    }

    private void unRegisterUpdateLocation() {
        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto != null) {
            vto.removeOnGlobalLayoutListener(onGlobalLayoutListener);
            Log.d(TAG, "unRegisterUpdateLocation");
        }
    }

    /**
     * Nulling the field is what allows showTooltip to build a new tooltip.
     */
    private void removeToolTip() {
        Log.d(TAG, "removeToolTip");
        if (toolTipView != null) {
            toolTipView.remove();
            toolTipView = null;
        }
    }

    public TooltipAreaController.OnTooltipAreaClickListener getTooltipAreaClickListener() {
        return tooltipAreaClickListener;
    }

    /**
     * Called at each creation and each updateInfoTooltipMessage, so the text is read fresh every
     * time.
     */
    public abstract String prepareMessage();

    /**
     * Returns early when no tooltip is showing or no area is set. Otherwise it stops tracking,
     * removes the tooltip, hides and forgets the area, and posts the hide event.
     */
    public void hide() {
        if (toolTipView == null || tooltipArea == null) {
            return;
        }
        unRegisterUpdateLocation();
        removeToolTip();
        tooltipArea.setVisibility(View.GONE);
        tooltipArea = null;
        eventBus.post(new InfoTooltipHideEvent());
    }

    /**
     * Updates the text in place without rebuilding. Does nothing if no tooltip is shown or the
     * content has no such text view.
     */
    public void updateInfoTooltipMessage() {
        if (toolTipView != null) {
            TextView textView = (TextView) toolTipView.findViewById(R.id.tooltip_text_tv);
            if (textView != null) {
                textView.setText(prepareMessage());
            }
        }
    }

    public void setBelow(boolean below) {
        this.below = below;
    }
}
