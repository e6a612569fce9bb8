/*
 * Builds the closing row of a content list entirely in code, with no XML layout: a frame that
 * fills the list width, padded above and below, holding the grey logo image at its centre. Nothing
 * is bound per position, and isMaxSpan answers true for every position.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.specific;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MaxSpanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SimpleSubAdapter;
import com.ixnevio.azubutv.utils.LayoutUtils;

/**
 * Adapter of one footer row closing a content list: the grey app logo centred across the full
 * width.
 */
public class FooterLogoAdapter extends SimpleSubAdapter implements MaxSpanItemsSubAdapter {

    private static final String TAG = FooterLogoAdapter.class.getSimpleName();

    /**
     * The logo gets a fixed height, and its width follows the image's aspect ratio because
     * adjustViewBounds is on and the width is WRAP_CONTENT.
     */
    private static final int LOGO_HEIGHT_DP = 32;
    private static final int VERTICAL_PADDING_DP = 24;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Context context = parent.getContext();

        FrameLayout footer = new FrameLayout(context);
        // The item root needs RecyclerView.LayoutParams; MATCH_PARENT spans the list width, and
        // the height wraps the logo plus padding.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = LayoutUtils.dpToPx(VERTICAL_PADDING_DP);
        // The same padding goes above and below, so a 32 dp logo with 24 dp on each side gives a
        // row 80 dp tall.
        footer.setPadding(0, padding, 0, padding);

        ImageView logo = new ImageView(context);
        logo.setImageResource(R.drawable.ixnevio_gray);
        logo.setAdjustViewBounds(true);
        // FIT_CENTER keeps the image's proportions inside the 32 dp tall box instead of stretching
        // it.
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutUtils.dpToPx(LOGO_HEIGHT_DP));
        // Centring in a full-width frame puts the logo in the horizontal middle of the list.
        logoParams.gravity = Gravity.CENTER;
        footer.addView(logo, logoParams);

        return new ViewHolder(footer);
    }

    /**
     * The footer always takes a whole grid row.
     */
    @Override
    public boolean isMaxSpan(final int position) {
        return true;
    }
}
