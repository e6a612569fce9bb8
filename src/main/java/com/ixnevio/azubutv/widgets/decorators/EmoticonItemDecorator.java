/*
 * Adds spacing only to items whose adapter view type is 1001. It also records in
 * firstEmoticonRowStartPosition the position where a run of such items begins. Views with no
 * adapter or no adapter position get no offsets.
 */
package com.ixnevio.azubutv.widgets.decorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmoticonItemDecorator extends RecyclerView.ItemDecoration {
    private static final String TAG = EmoticonItemDecorator.class.getSimpleName();
    private int horisontalSpace;
    private int verticalSpace;
    private int firstEmoticonRowStartPosition;
    private int spanCount;

    public EmoticonItemDecorator(int horizontalSpace, int verticalSpace, int spanCount) {
        this.horisontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewAdapterPosition();
        if (parent.getAdapter() != null && position != RecyclerView.NO_POSITION) {
            // At position 0, previousPos is -1, which equals NO_POSITION, so the second branch
            // below never looks before the first item.
            int previousPos = position - 1;
            // 1001 is the emoticon item view type
            if (position == 0 && parent.getAdapter().getItemViewType(position) == 1001) {
                firstEmoticonRowStartPosition = 0;
            } else if (previousPos != RecyclerView.NO_POSITION &&
                    parent.getAdapter().getItemViewType(previousPos) != 1001 &&
                    parent.getAdapter().getItemViewType(position) == 1001) {
                // A 1001 item that follows an item of another type starts a new run here.
                firstEmoticonRowStartPosition = position;
            }

            if (!(position > position + spanCount) & parent.getAdapter().getItemViewType(position) == 1001) {
                outRect.top = verticalSpace / 4;
            }

            // With horizontalSpace 40 and verticalSpace 40, each side gets 10, so adjacent
            // emoticons sit 20 apart.
            if (parent.getAdapter().getItemViewType(position) == 1001) {
                outRect.right = horisontalSpace / 4;
                outRect.left = horisontalSpace / 4;
                outRect.bottom = verticalSpace / 4;
            }
        }
    }
}
