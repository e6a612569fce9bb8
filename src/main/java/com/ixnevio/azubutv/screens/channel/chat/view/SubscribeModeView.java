/*
 * Subscriber-mode indicator button: it sets the button's visibility and selected state, sends
 * clicks to the presenter, and supplies a short fixed tooltip text from a string resource.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.view.View;
import android.widget.ImageButton;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.chat.presenter.SubscribeModePresenter;
import com.ixnevio.azubutv.screens.channel.tooltip.InfoTooltipShower;

import de.greenrobot.event.EventBus;

public class SubscribeModeView extends InfoTooltipShower {
    private ImageButton view;
    private SubscribeModePresenter presenter;

    public SubscribeModeView(ImageButton view, EventBus eventBus) {
        super(view, eventBus);
        this.view = view;
        init();
    }

    /**
     * The presenter must be set before the first click, because the listener calls it directly.
     */
    private void init() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
     */
    public void show(boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Resetting only hides the button; the selected state stays as it was.
     */
    public void reset() {
        show(false);
    }

    public void setSelected(boolean isSelected) {
        view.setSelected(isSelected);
    }

    @Override
    public String prepareMessage() {
        return view.getResources().getString(R.string.subscriber_mode_active_short_msg);
    }

    public void setPresenter(SubscribeModePresenter presenter) {
        this.presenter = presenter;
    }
}
