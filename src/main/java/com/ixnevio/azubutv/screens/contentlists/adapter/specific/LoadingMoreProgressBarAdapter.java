/*
 * Builds the load-more row in code: a full-width frame with vertical padding and a fixed-size
 * square, indeterminate ProgressBar at its centre, tinted with the app's blue. Nothing is bound
 * per position, and isMaxSpan answers true for every position.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.specific;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MaxSpanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SimpleSubAdapter;
import com.ixnevio.azubutv.utils.LayoutUtils;

/**
 * Adapter of one full-width row with a spinning progress indicator, shown at the end of an endless
 * list while more pages can be loaded.
 */
public class LoadingMoreProgressBarAdapter extends SimpleSubAdapter implements MaxSpanItemsSubAdapter {

    private static final String TAG = LoadingMoreProgressBarAdapter.class.getSimpleName();

    private static final int PROGRESS_SIZE_DP = 36;
    private static final int VERTICAL_PADDING_DP = 12;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Context context = parent.getContext();

        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = LayoutUtils.dpToPx(VERTICAL_PADDING_DP);
        row.setPadding(0, padding, 0, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // Some ProgressBar styles may supply no indeterminate drawable; the check avoids calling
        // mutate on null.
        if (progressBar.getIndeterminateDrawable() != null) {
            // mutate gives this bar its own drawable state, so the colour filter does not spread
            // to other bars sharing the same drawable. MULTIPLY scales the drawable's own colours
            // by the blue.
            progressBar.getIndeterminateDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.ixnevio_blue), PorterDuff.Mode.MULTIPLY);
        }
        // The size is used for both width and height; 36 dp plus 12 dp padding above and below
        // makes the row 60 dp tall.
        int size = LayoutUtils.dpToPx(PROGRESS_SIZE_DP);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(size, size);
        // Centred both ways in the full-width frame.
        progressParams.gravity = Gravity.CENTER;
        row.addView(progressBar, progressParams);

        return new ViewHolder(row);
    }

    /**
     * The progress row always takes a whole grid row.
     */
    @Override
    public boolean isMaxSpan(final int position) {
        return true;
    }
}
