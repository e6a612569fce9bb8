/*
 * Supplies link tiles for horizontal lists: each created holder inflates the empty-tile layout,
 * shows the fixed text resource and sends clicks to the given listener. A background set through
 * setBackgroundResId is applied both to tiles created afterwards and to the last tile already
 * created.
 */
package com.ixnevio.azubutv.screens.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SimpleSubAdapter;

public class EmptyTileLinkAdapter extends SimpleSubAdapter {
    
    private final int textResId;

    private final View.OnClickListener clickListener;

    /**
     * Only the most recently inflated tile is kept, so a later background change reaches that tile
     * alone.
     */
    private View view;

    private int backgroundResId;

    public EmptyTileLinkAdapter(int textResId, View.OnClickListener clickListener) {
        this.textResId = textResId;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = View.inflate(parent.getContext(), R.layout.home_empty_tile_item, null);
        view.setOnClickListener(clickListener);
        // Zero means no background was chosen, so the layout's own background stays.
        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
        }
        ((TextView) view.findViewById(R.id.element_7th_tv)).setText(textResId);
        return new SimpleSubAdapter.ViewHolder(view);
    }

    public void setBackgroundResId(int backgroundResId) {
        // Repeating the current id does nothing; a change is applied to the current tile view, if
        // any, and to tile views created later.
        if (this.backgroundResId != backgroundResId) {
            this.backgroundResId = backgroundResId;
            if (view != null) {
                view.setBackgroundResource(backgroundResId);
            }
        }
    }
}
