/*
 * Builds the empty-list message in code: a single TextView, with no wrapping container, is the
 * whole row, showing R.string.no_results_msg in grey and centred. Nothing is bound per position,
 * and isMaxSpan answers true for every position.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.specific;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MaxSpanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SimpleSubAdapter;
import com.ixnevio.azubutv.utils.LayoutUtils;

/**
 * Adapter of one full-width row telling that a list has no items.
 */
public class NoDataAdapter extends SimpleSubAdapter implements MaxSpanItemsSubAdapter {

    private static final String TAG = NoDataAdapter.class.getSimpleName();

    private static final int PADDING_DP = 24;
    private static final int TEXT_SIZE_SP = 16;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        TextView message = new TextView(parent.getContext());
        // The TextView is the item root itself, so it carries the RecyclerView.LayoutParams
        // directly.
        message.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = LayoutUtils.dpToPx(PADDING_DP);
        // The same 24 dp on all four sides keeps wrapped text away from the list edges.
        message.setPadding(padding, padding, padding, padding);
        message.setGravity(Gravity.CENTER);
        // setTextSize with a bare float counts in sp, so the text follows the user's font scale.
        message.setTextSize(TEXT_SIZE_SP);
        message.setTextColor(parent.getResources().getColor(R.color.ixnevio_gray));
        message.setText(R.string.no_results_msg);
        return new ViewHolder(message);
    }

    /**
     * The message always takes a whole grid row.
     */
    @Override
    public boolean isMaxSpan(final int position) {
        return true;
    }
}
