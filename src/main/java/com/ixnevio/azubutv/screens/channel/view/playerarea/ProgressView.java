/*
 * Switches a progress indicator and a buffering label inside one view. Each public method first
 * hides both, so only the requested combination remains visible.
 */
package com.ixnevio.azubutv.screens.channel.view.playerarea;

import android.view.View;

import com.ixnevio.azubutv.R;

public class ProgressView {

    private final View view;
    private View progress;
    private View buffering;

    public ProgressView(View view) {
        this.view = view;
        this.progress = view.findViewById(R.id.progress);
        this.buffering = view.findViewById(R.id.buffering_text);
    }

    public void showProgress() {
        reset();
        progress.setVisibility(View.VISIBLE);
    }

    public void showBuffering() {
        reset();
        // Reusing showProgress means buffering always shows the indicator as well as the label;
        // the extra reset inside it changes nothing.
        showProgress();
        buffering.setVisibility(View.VISIBLE);
    }

    public void hide() {
        reset();
    }

    private void reset() {
        progress.setVisibility(View.GONE);
        buffering.setVisibility(View.GONE);
    }

}
