/*
 * Infers the scroll direction of a list from successive scroll callbacks by comparing the first
 * visible position and the first child's top offset with the values stored on the previous call,
 * then calls one of two empty hooks that subclasses override.
 */
package com.ixnevio.azubutv.accessory.listview;

import android.view.View;
import android.widget.AbsListView;

public class ScrollDirectionIndicator {

    private int oldTop, oldFirstVisibleItem;

    public void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
        int top = 0;
        View view = absListView.getChildAt(0);
        if (view != null) {
            top = view.getTop();
        }

        // When the first item is unchanged, a larger top is an upward scroll and equal tops call
        // neither hook; when it changed, a lower position is upward and a higher one downward.
        // Both stored values start at 0.
        if (firstVisibleItem == oldFirstVisibleItem) {
            if (top > oldTop) {
                onUpScrolling();
            } else if(top < oldTop) {
                onDownScrolling();
            }
        } else {
            if (firstVisibleItem < oldFirstVisibleItem) {
                onUpScrolling();
            } else {
                onDownScrolling();
            }
        }

        oldTop = top;
        oldFirstVisibleItem = firstVisibleItem;
    }

    protected void onUpScrolling() {
    }

    protected void onDownScrolling() {
    }
}
