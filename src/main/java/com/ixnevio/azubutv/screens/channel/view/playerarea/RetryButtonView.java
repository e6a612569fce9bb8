/*
 * Shows the retry text view only when a click listener is supplied; passing null hides it and
 * removes its listener.
 */
package com.ixnevio.azubutv.screens.channel.view.playerarea;

import android.view.View;
import android.widget.TextView;

import com.ixnevio.azubutv.R;

public class RetryButtonView {
    private TextView tvRetry;

    public RetryButtonView(View view) {
        tvRetry = (TextView) view.findViewById(R.id.tv_retry);
    }

    public void setupTvRetry(View.OnClickListener onClickListener) {
        tvRetry.setVisibility(onClickListener != null ? View.VISIBLE : View.GONE);
        tvRetry.setOnClickListener(onClickListener);
    }
}
