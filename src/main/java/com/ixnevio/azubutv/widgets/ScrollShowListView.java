/*
 * A ListView whose scroll bars can be shown on demand: showScrollBar calls awakenScrollBars, which
 * displays them briefly, after which they fade as usual.
 */
package com.ixnevio.azubutv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollShowListView extends ListView {

    public ScrollShowListView(Context context) {
        super(context);
    }

    public ScrollShowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollShowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showScrollBar() {
        awakenScrollBars();
    }

}
