/*
 * Spaces items along a row, with outer margins at the two ends and a fixed gap after every other
 * item.
 */
package com.ixnevio.azubutv.widgets.decorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearItemDecorator extends RecyclerView.ItemDecoration {
    private int leftRightMargin;
    private int marginBetweenItems;

    public LinearItemDecorator(int leftRightMargin, int marginBetweenItems) {
        this.leftRightMargin = leftRightMargin;
        this.marginBetweenItems = marginBetweenItems;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // A view without an adapter position reads NO_POSITION (-1). That value is never first,
        // and counts as last only when the adapter reports zero items.
        int position = lp.getViewAdapterPosition();
        boolean isFirst = position == 0;
        boolean isLast = position == (parent.getAdapter().getItemCount() - 1);
        // All four sides are cleared first, so only the branches below decide the insets.
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        outRect.bottom = 0;
        // A single item is both first and last. This branch handles it, so its right side gets
        // leftRightMargin, not marginBetweenItems.
        if (isFirst) {
            outRect.left = leftRightMargin;
            outRect.right = isLast ? leftRightMargin : marginBetweenItems;
        } else if (isLast) {
            outRect.right = leftRightMargin;
        } else {
            outRect.right = marginBetweenItems;
        }
    }
}
