/*
 * Sets grid spacing for a RecyclerView whose adapter may put one header first and a footer last.
 * getItemOffsets derives the column after discounting that single header slot. It skips the header
 * and gives the footer only half a margin below. Otherwise it picks insets by layout type: A sets
 * only a bottom inset, while B and C add inner-side insets by column and none on the outer grid
 * edges.
 */
package com.ixnevio.azubutv.widgets.decorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevio.azubutv.utils.LayoutHelper;

public class GameOverviewItemDecorator extends RecyclerView.ItemDecoration {
    private static final String TAG = GridSpaceItemDecoration.class.getSimpleName();
    private int margin = 40;
    private int colCount = 2;
    private boolean needLeft = false;
    private boolean needRight = false;
    private boolean isHeaderPresent;
    private boolean isFooterPresent;
    private LayoutHelper.LayoutType type;

    public GameOverviewItemDecorator(int margin, int tileMargin, int spanCount,  boolean isHeaderPresent, LayoutHelper.LayoutType type, boolean isFooterPresent) {
        this.margin = margin;
        colCount = spanCount;
        this.isHeaderPresent = isHeaderPresent;
        this.isFooterPresent = isFooterPresent;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state
    ) {
        int position = parent.getChildPosition(view);
        // With colCount 2, position 3 gives (3-1)%2 = 0, the first column. Without a header,
        // position 0 gives -1 because Java's % keeps the sign, and -1 matches neither the first
        // nor the last column.
        int col = (position - 1) % colCount;
        int row = (position - 1) / colCount;

        switch (type) {
            case A:
                if (isHeaderPresent && (position == 0)) break;
                if (isFooterPresent && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = margin / 2;
                } else
                        outRect.bottom = margin;
                break;
            case B:

                if (isHeaderPresent && (position == 0)) break;
                if (isFooterPresent && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = margin / 2;
                } else {
                    // Type B: with margin 40, the first column gets right 10 and the others get
                    // left 10, so two columns sit 20 apart.
                    if (isFirstCol(col)) {
                        outRect.right = margin / 4;
                    } else {
                        outRect.left = margin / 4;
                    }

                    outRect.bottom = margin / 2;
                }

                break;

            case C:
                if (isHeaderPresent && (position == 0 )) break;
                if (isFooterPresent && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = margin / 2;
                } else {
                    // Type C: with margin 40 and three columns, column 0 gets right 20, column 1
                    // gets 10 on each side, and column 2 gets left 20, making both gaps 30.
                    if (isFirstCol(col)) {
                        outRect.right = margin / 2;
                    } else if (isLastCol(col)) {
                        outRect.left = margin / 2;
                    } else {
                        outRect.right = margin / 4;
                        outRect.left = margin / 4;
                    }

                    outRect.bottom = margin / 2;
                }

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
