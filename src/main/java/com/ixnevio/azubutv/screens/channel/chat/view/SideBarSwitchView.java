/*
 * A two-state chat switch whose image swaps between a blue drawable when selected and a white
 * drawable when unselected. A click flips the local state first and then notifies the presenter,
 * so the presenter reads the new state through getState. The presenter must be set before the
 * first click.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.view.View;
import android.widget.ImageView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.chat.presenter.SideBarSwitchViewPresenter;

public class SideBarSwitchView {
    private View view;
    private ImageView image;
    private State state;
    private SideBarSwitchViewPresenter presenter;

    public enum State {
        SELECTED, UNSELECTED
    }

    public SideBarSwitchView(View view) {
        this.view = view;
        image = (ImageView) view.findViewById(R.id.iv_chat);
        reset();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SideBarSwitchView.this.toggle();
                presenter.onClick();
            }
        });
    }

    /**
     * Any value other than SELECTED, null included, gives the unselected state.
     */
    public void setState(State state) {
        if (state == State.SELECTED) {
            setSelected();
        } else {
            setUnselected();
        }
    }

    public State getState() {
        return state;
    }

    private void reset() {
        setUnselected();
    }

    /**
     * state is never null here, because the constructor's reset sets it to UNSELECTED.
     */
    private void toggle() {
        switch (state) {
            case SELECTED:
                setUnselected();
                break;
            case UNSELECTED:
                setSelected();
                break;
        }
    }

    private void setSelected() {
        state = State.SELECTED;
        image.setImageResource(R.drawable.chat_bar_btn_blue);
    }

    private void setUnselected() {
        state = State.UNSELECTED;
        image.setImageResource(R.drawable.chat_bar_btn_white);
    }

    public void setPresenter(SideBarSwitchViewPresenter presenter) {
        this.presenter = presenter;
    }


}
