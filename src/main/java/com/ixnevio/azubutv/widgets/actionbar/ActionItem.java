/*
 * Pairs an action-bar view with a sort priority. The bar sorts these items to order its right-hand
 * views, highest priority first, and finds them by view alone.
 */
package com.ixnevio.azubutv.widgets.actionbar;

import android.view.View;

public class ActionItem implements Comparable<ActionItem> {

    public static class Priority {
        public static final int SEARCH = 100;
        public static final int FOLLOWING = 101;
        public static final int CAST = 110;
        public static final int CHAT = 85;
        public static final int APPLY = 95;
        public static final int ROTATE = 90;
    }

    public final View view;
    public final int priority;

    public ActionItem(View view, int priority) {
        this.view = view;
        this.priority = priority;
    }

    /**
     * Unlike equals, this also needs the same priority. Two items wrapping one view with different
     * priorities match equals but not this.
     */
    public boolean completelyEquals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof ActionItem) {
            ActionItem that = (ActionItem) o;
            return this.priority == that.priority && this.view.equals(that.view);
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ActionItem)) {
            return false;
        } else {
            ActionItem that = (ActionItem) o;
            // Identity is the view only, matching hashCode, so a list remove drops the item for
            // that view whatever its priority.
            return this.view.equals(that.view);
        }
    }

    @Override
    public int hashCode() {
        return this.view.hashCode();
    }

    @Override
    public int compareTo(ActionItem another) {
        // Subtracting this priority from the other gives descending order. For SEARCH (100)
        // against CHAT (85) the result is 85 - 100 = -15, so SEARCH sorts first.
        return another.priority - this.priority;
    }
}
