/*
 * Gives each RecyclerView item a right and bottom inset of margin. It skips a header at position 0
 * and gives a footer at the last adapter position only the bottom inset.
 */
package com.ixnevio.azubutv.widgets.decorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = GridSpaceItemDecoration.class.getSimpleName();
    private int margin = 40;
    private int colCount = 2;
    private boolean isHeaderPresent;
    private boolean isFooterPresent;

    /**
     * spanCount sets colCount, the divisor in getItemOffsets, so it must be non-zero to avoid
     * ArithmeticException.
     */
    public GridSpaceItemDecoration(int margin, int spanCount, boolean isHeaderPresent, boolean isFooterPresent) {
        this.margin = margin;
        colCount = spanCount;
        this.isHeaderPresent = isHeaderPresent;
        this.isFooterPresent = isFooterPresent;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state
    ) {
        int position = parent.getChildPosition(view);
        int column = position % colCount;
        int row = position / colCount;


                // Returning here leaves the header with the zero insets RecyclerView passes in.
                if (isHeaderPresent && (position == 0)) return;
                if (isFooterPresent && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = margin;
                } else {



                    // Only the right side is inset, so with margin 40 neighbours sit 40 apart and
                    // the first column touches the left edge.
                    outRect.right = margin;
                    outRect.bottom = margin;
                }
    }

    private boolean isFirstCol(int col) {
        return col == 0;
    }

    private boolean isLastCol(int col) {
        return col == colCount - 1;
    }

    private boolean isInnerColumn(int col) {
        return col > 0 & col < colCount - 1;
    }
}
