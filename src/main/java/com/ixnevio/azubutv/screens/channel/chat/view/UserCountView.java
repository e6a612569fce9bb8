/*
 * Shows a user count as the text of a button and supplies the same count as the message of an info
 * tooltip inherited from InfoTooltipShower. Clicks on the button go to the presenter, which is
 * also where prepareMessage reads the count it formats.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.view.View;
import android.widget.Button;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.chat.presenter.UserCountPresenter;
import com.ixnevio.azubutv.screens.channel.tooltip.InfoTooltipShower;

import de.greenrobot.event.EventBus;

public class UserCountView extends InfoTooltipShower {
    private static final String TAG = UserCountView.class.getSimpleName();

    private Button view;
    private UserCountPresenter presenter;
	private EventBus eventBus;

    public UserCountView(Button view, EventBus eventBus) {
		super(view, eventBus);
        this.view = view;
		this.eventBus = eventBus;
        init();
    }

    private void init() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick();
            }
        });
    }

    public void setPresenter(UserCountPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Writes the count into the button and then refreshes the tooltip; prepareMessage takes its
     * number from the presenter, not from this argument.
     */
    public void updateView(int count) {
		view.setText(Integer.toString(count));
		updateInfoTooltipMessage();
    }

	@Override
	public String prepareMessage() {
		// Until setPresenter has been called there is no count to format, so an empty message is
		// returned instead.
		if (presenter != null) {
			String preparedString = view.getResources()
					.getString(R.string.user_counter_msg,
							Integer.toString(presenter.getCount()));
			return preparedString;
		}
		return "";
	}

}
