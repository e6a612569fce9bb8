package com.ixnevio.azubutv.screens.channel.view.accessory;

import android.view.View;
import android.view.ViewGroup;

/**
 * Touch helpers for the channel screen's nested scrolling containers.
 */
public class Util {

    private Util() {
    }

    /**
     * Tells whether a view under the point (x, y) can scroll its content for a vertical finger
     * move of dy pixels. A positive dy (finger moving down) asks whether the content can scroll
     * back towards its top. Descendants are searched from the topmost child down; x and y are in
     * v's coordinates. With checkV false, v itself is not asked, only its descendants.
     */
    public static boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            // Later children are drawn on top, so they get the first chance.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                final int childX = x + scrollX;
                final int childY = y + scrollY;
                if (childX >= child.getLeft() && childX < child.getRight()
                        && childY >= child.getTop() && childY < child.getBottom()
                        && canScroll(child, true, dy, childX - child.getLeft(), childY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollVertically(-dy);
    }
}
