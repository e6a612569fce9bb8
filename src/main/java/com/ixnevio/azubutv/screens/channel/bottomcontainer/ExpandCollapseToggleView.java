/*
 * Wraps the chevron button inside a given root view and exposes the rotation, drawable, background
 * and visibility changes that ExpandCollapseTogglePresenter applies. Clicks are forwarded to the
 * presenter. setPresenter must be called before the first click, because the listener reads the
 * presenter field when the click happens.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer;

import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.widgets.RoundedImageView;

public class ExpandCollapseToggleView {
    private static final String TAG = ExpandCollapseToggleView.class.getSimpleName();

    private View view;
    private ExpandCollapseTogglePresenter presenter;

    private final RoundedImageView button;

    public ExpandCollapseToggleView(View view) {
        this.view = view;
        button = (RoundedImageView) view.findViewById(R.id.p_chevron);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUserClick();
            }
        });
    }

    public void rotateChevronUp() {
        // Rotation is absolute, not additive, so repeated calls leave the button at the same
        // angle.
        button.setRotation(180f);
    }

    public void rotateChevronDown() {
        button.setRotation(0f);
    }

    public void setChevronLightGrayColor() {
        button.setImageResource(R.drawable.chat_chevron_grey_2_up_selector);
    }

    public void setChevronDarkGreyColor() {
        button.setImageResource(R.drawable.chat_chevron_grey_3_up_selector);
    }

    public void adjustChevronToPremiumView() {
        // Sets the empty_rounded_rect drawable as the button background. adjustChevronToSimpleView
        // clears the background by passing null.
        button.setBackground(view.getContext().getResources().getDrawable(R.drawable.empty_rounded_rect));
    }

    public void adjustChevronToSimpleView() {
        button.setBackground(null);
    }

    public void setPresenter(ExpandCollapseTogglePresenter presenter) {
        this.presenter = presenter;
    }

    public View getView() {
        return view;
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }
}
