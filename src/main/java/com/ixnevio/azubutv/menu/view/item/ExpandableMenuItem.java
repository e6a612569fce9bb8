/*
 * Builds a collapsible menu section as a vertical LinearLayout. The header sits at index 0, a
 * container of child views follows, and a footer, if set, goes last. Expanded state is not stored
 * separately: it is the container's visibility, which starts as GONE. Header taps toggle with
 * animation and notify the ExpandListener, while setExpanded, expand and collapse change state
 * without notifying it. Each change is mirrored onto the header when it implements
 * ExpandIndicator.
 */
package com.ixnevio.azubutv.menu.view.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnevio.azubutv.utils.animation.AnimationUtils;

public class ExpandableMenuItem extends LinearLayout {

    private View header;
    private View footer;
    private LinearLayout expandableContainer;
    private ExpandListener expandListener;

    public ExpandableMenuItem(Context context) {
        super(context);
        init();
    }

    public ExpandableMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableMenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(containerLp);
        setOrientation(VERTICAL);

        // Holds every view added through addExpandableChild and starts hidden, so a new item is
        // collapsed.
        expandableContainer = new LinearLayout(getContext());
        addView(expandableContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        expandableContainer.setVisibility(View.GONE);
    }

    public ExpandableMenuItem setHeader(View headerView) {
        header = headerView;
        // Index 0 keeps the header above the container even if a footer was added first.
        addViewMy(header, 0);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old state is read before toggle(), so the listener gets the intended new
                // state without depending on when the animation changes the container's
                // visibility.
                boolean expandedOld = isExpanded();
                toggle();
                notifyExpandListener(!expandedOld);
            }
        });
        // Brings a newly set header's indicator in line with the current state.
        setIndicatorExpanded(isExpanded());
        return this;
    }

    public ExpandableMenuItem setFooter(View footerView) {
        footer = footerView;
        // Appending at the current child count places the footer after the container.
        addViewMy(footer, getChildCount());
        return this;
    }

    public ExpandableMenuItem addExpandableChild(View childContent) {
        expandableContainer.addView(childContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ExpandableMenuItem setUserExpandActionListener(ExpandListener listener) {
        this.expandListener = listener;
        return this;
    }

    public boolean isExpanded() {
        return expandableContainer.getVisibility() == View.VISIBLE;
    }


    /**
     * Programmatic change: no animation and no ExpandListener call.
     */
    public void setExpanded(boolean expaned) {
        if (expaned) {
            expand(false);
        } else {
            collapse(false);
        }
    }

    public void toggle() {
        if (isExpanded()) {
            collapse(true);
        } else {
            expand(true);
        }
    }

    public void expand(boolean animate) {
        // A no-op when already expanded, so neither the animation nor the indicator update runs
        // twice.
        if (!isExpanded()) {
            if (animate) {
                AnimationUtils.expand(expandableContainer);
            } else {
                expandableContainer.setVisibility(View.VISIBLE);
            }
            setIndicatorExpanded(true);
        }
    }

    public void collapse(boolean animate) {
        // Mirror of the guard in expand(): collapsing a collapsed item does nothing.
        if (isExpanded()) {
            if (animate) {
                AnimationUtils.collapse(expandableContainer);
            } else {
                expandableContainer.setVisibility(View.GONE);
            }
            setIndicatorExpanded(false);
        }
    }

    private void setIndicatorExpanded(boolean expanded) {
        if (header instanceof ExpandIndicator) {
            ((ExpandIndicator) header).setExpanded(expanded);
        }
    }

    private void notifyExpandListener(boolean expanded) {
        if (expandListener != null) {
            expandListener.onExpandStateChanged(expanded);
        }
    }

    /**
     * Every direct child gets full width and content height.
     */
    public void addViewMy(@NonNull View child, int index) {
        addView(child, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public interface ExpandListener {
        void onExpandStateChanged(boolean expanded);
    }
}
