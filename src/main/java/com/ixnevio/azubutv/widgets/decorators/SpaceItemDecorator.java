/*
 * Sets insets for a RecyclerView whose first headersCount positions may form a header block. With
 * a header and headersCount at least 1, position 0 gets no insets and the rest of that block gets
 * only quarter-margin sides. Every later item, or every item when there is no header, gets
 * quarter-margin sides and half a margin below. The exception is a footer at the last position,
 * which gets only the bottom inset.
 */
package com.ixnevio.azubutv.widgets.decorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecorator extends RecyclerView.ItemDecoration {
    private static final String TAG = SpaceItemDecorator.class.getSimpleName();
    private int margin;
    private int headersCount;
    private boolean isHeaderPresent;
    private boolean isFooterPresent;

    public SpaceItemDecorator(int margin, int headersCount, boolean isHeaderPresent, boolean isFooterPresent) {
        this.margin = margin;
        this.headersCount = headersCount;
        this.isHeaderPresent = isHeaderPresent;
        this.isFooterPresent = isFooterPresent;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state
    ) {

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = lp.getViewAdapterPosition();
        // With headersCount 3 and margin 40, positions 1 and 2 get 10 on each side, while position
        // 0 falls through both branches untouched.
        if (isHeaderPresent && (position >= 1 & position <= (headersCount - 1))) {
            outRect.right = margin / 4;
            outRect.left = margin / 4;
        } else if (!isHeaderPresent || !(position >= 0 & position <= (headersCount - 1))) {
            if (isFooterPresent && position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = margin / 2;
            } else {
                outRect.right = margin / 4;
                outRect.left = margin / 4;
                outRect.bottom = margin / 2;
            }
        }
    }


}
