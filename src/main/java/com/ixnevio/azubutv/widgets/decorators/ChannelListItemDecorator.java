/*
 * Sets per-item spacing for a RecyclerView grid whose adapter may put two header items first and a
 * footer last. getItemOffsets looks up the view's adapter position and derives its column after
 * discounting the two header slots. For types A, B and C, header positions keep zero insets and
 * the footer gets only a bottom inset. Every other item gets left, right and bottom insets taken
 * from margin according to the layout type and the item's column.
 */
package com.ixnevio.azubutv.widgets.decorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevio.azubutv.utils.LayoutHelper;

public class ChannelListItemDecorator extends RecyclerView.ItemDecoration {
    private static final String TAG = GridSpaceItemDecoration.class.getSimpleName();
    private int margin = 40;
    private int colCount = 2;
    private boolean isHeaderPresent;
    private boolean isFooterPresent;

    private LayoutHelper.LayoutType type;

    /**
     * spanCount becomes colCount, the divisor in the column math, so zero makes getItemOffsets
     * throw ArithmeticException.
     */
    public ChannelListItemDecorator(int margin, int tileMargin, int spanCount,  boolean isHeaderPresent, LayoutHelper.LayoutType type, boolean isFooterPresent) {
        this.margin = margin;
        colCount = spanCount;

        this.isHeaderPresent = isHeaderPresent;
        this.type = type;
        this.isFooterPresent = isFooterPresent;

    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state
    ) {
        int position = parent.getChildPosition(view);
        int count = parent.getAdapter().getItemCount();
        // grid items start after the two header positions, when the header is present
        int col = (position - (isHeaderPresent ? 2 : 0)) % colCount;
        // With a header and colCount 3, position 7 gives col (7-2)%3 = 2, which is the last
        // column.
        int row = (position - (isHeaderPresent ? 2 : 0)) / colCount;
        switch (type) {
            case A:
                // Without a header, positions 0 and 1 are grid items and the column math
                // counts from position 0.
                if (isHeaderPresent && (position == 0 | position == 1)) {
                    break;
                }
                // The last adapter position counts as the footer only when isFooterPresent. It
                // gets a bottom inset and keeps the zero left and right that RecyclerView starts
                // with.
                if (isFooterPresent && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = margin;
                    break;
                }
                outRect.right = margin;
                outRect.bottom = margin;
                outRect.left = margin;

                break;
            case B:
                if (isHeaderPresent && (position == 0 | position == 1)) {
                    break;

                }
                if (isFooterPresent && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = margin / 2;
                    break;
                }

                // Type B: with margin 40, the first column gets left 40 and right 10, and any
                // other column gets left 10 and right 40. Neighbours then sit 20 apart inside
                // outer edges of 40.
                if (isFirstCol(col)) {
                    outRect.right = margin / 4;
                    outRect.left = margin;
                } else {
                    outRect.right = margin;
                    outRect.left = margin / 4;
                }
                outRect.bottom = margin / 2;

                break;
            case C:
                if (isHeaderPresent && (position == 0 | position == 1)) {
                    break;

                }
                if (isFooterPresent && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = margin / 2;
                    break;
                }
                // Type C: with margin 40 and three columns, the insets are 40|0, 20|20 and 0|40,
                // leaving gaps of 20 between tiles.
                if (isFirstCol(col)) {
                    outRect.right = 0;
                    outRect.left = margin;
                } else if (isLastCol(col)) {
                    outRect.right = margin;
                    outRect.left = 0;

                } else {
                    outRect.right = margin/2;
                    outRect.left = margin/2;

                }
                outRect.bottom = margin / 2;

                break;

            default:

                break;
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
