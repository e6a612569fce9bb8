/*
 * Styles the follow button on the broadcaster profile, switching background colour, right-side
 * image, label text and label colour between a following look and a follow look. Clicks are passed
 * to the FollowingController once setController has supplied one. setState stores the state and
 * repaints at once through resetState.
 */
package com.ixnevio.azubutv.screens.channel.following.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ChannelFollowingModel;
import com.ixnevio.azubutv.screens.channel.following.LocalizationUtils;
import com.ixnevio.azubutv.screens.channel.following.controller.FollowingController;
import com.ixnevio.azubutv.widgets.font.IxnevioTextView;

import de.greenrobot.event.EventBus;

public class BroadcasterProfileFollowingView extends FollowingView {

    private static final String TAG = BroadcasterProfileFollowingView.class.getSimpleName();
    private IxnevioTextView btnText;
    private ImageView btnBg;
    private View view;
    private FollowingController controller;
    private State state;
    private Activity activity;
    private EventBus eventBus;
    private ProgressBar pbHorizontal;
    private Handler handler = new Handler();
    private ChannelFollowingModel followingModel;
    private String channelName;

    public BroadcasterProfileFollowingView(View view, IxnevioTvActivity activity,
        EventBus eventBus) {
        // Set before setState below, which repaints from this field.
        state = State.UNAVAILABLE;
        this.eventBus = eventBus;
        this.view = view;
        this.activity = activity;
        btnBg = (ImageView) view.findViewById(R.id.follow_right);
        btnText = (IxnevioTextView) view.findViewById(R.id.follow_btn_label);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setController are dropped.
                if (controller != null) {
                    controller.onUserClick();
                }
            }
        });
        // Applied once at construction; resetState later changes only the text and colour of this
        // label.
        LocalizationUtils.adjustTextViewForLocalization(btnText);
        // Paints the follow look, because UNAVAILABLE reaches the default branch in resetState.
        setState(State.UNAVAILABLE);
    }

    public void setController(FollowingController controller) {
        this.controller = controller;
    }

    @Override
    public void setState(State state) {
        this.state = state;
        resetState();
    }

    /**
     * Only FOLLOWING gets the following look; NOT_FOLLOWING, SIGN_IN_TO_FOLLOW and UNAVAILABLE all
     * get the follow look, and this method never changes the view's visibility.
     */
    private void resetState() {
        switch (state) {
            case FOLLOWING:
                // FOLLOWING: subscribed background, following image, following label in blue.
                view.setBackgroundColor(view.getResources().getColor(R.color.subscribed_bg));
                btnBg.setImageResource(R.drawable.following_right);
                btnText.setText(R.string.following_str);
                btnText.setTextColor(view.getContext().getResources()
                    .getColor(R.color.ixnevio_blue));
                break;
            case NOT_FOLLOWING:
            case SIGN_IN_TO_FOLLOW:
            default:
                // Every other state: share background, follow image, follow label in white.
                view.setBackgroundColor(view.getResources().getColor(R.color.share_bg));
                btnBg.setImageResource(R.drawable.follow_right);
                btnText.setText(R.string.follow_btn);
                btnText.setTextColor(view.getContext().getResources()
                    .getColor(R.color.ixnevio_white));
                break;
        }
    }

    @Override
    public void setProgress(boolean isInProgress) {

    }

}
