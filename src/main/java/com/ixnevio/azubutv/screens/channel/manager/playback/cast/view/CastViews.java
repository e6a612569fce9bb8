/*
 * Gathers the cast screen's widgets: the controls built over the same container, the cast logo and
 * one status line, with the poster image handled by the screen's shared PlayerImagePresenter.
 * Progress spinner requests are posted as events on the screen's event bus rather than set on a
 * view here. The three status setters share a single TextView, so the last call wins and null
 * clears and hides it. The constructor ends in reset, so a new instance starts with no controller,
 * no logo and no status text.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.ChannelScreenComponentsContainer;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlayerImagePresenter;
import com.ixnevio.azubutv.screens.channel.view.ChannelScreen;

import de.greenrobot.event.EventBus;

public class CastViews {

    private ViewGroup container;

    private final PlayerImagePresenter playerImagePresenter;

    private CastControls controls;
    private ChannelScreen channelScreen;
    private Context context;
    private final EventBus eventBus;
    private final ChannelScreenComponentsContainer componentsContainer;
    private final ImageView logo;
    private final TextView statusText;

    /**
     * The components container supplies the event bus and image presenter, so these views share
     * them with the rest of the channel screen.
     */
    public CastViews(ViewGroup castLayout, ChannelScreen channelScreen) {
        this.container = castLayout;
        this.context = castLayout.getContext();
        this.channelScreen = channelScreen;
        componentsContainer = channelScreen.getComponentsContainer();
        eventBus = componentsContainer.getEventBus();
        playerImagePresenter = componentsContainer.getPlayerImagePresenter();

        // CastControls gets the same container only for its context; the controls view itself is
        // placed elsewhere.
        controls = new CastControls(container);

        logo = (ImageView) container.findViewById(R.id.cast_logo);
        statusText = (TextView) container.findViewById(R.id.tv_cast_status);

        reset();
    }

    public void enable() {
        container.setVisibility(View.VISIBLE);
    }

    public void disable() {
        container.setVisibility(View.GONE);
    }

    public CastControls getCastControls() {
        return controls;
    }

    public void loadImage(String url) {
        playerImagePresenter.setCustomImage(url);
    }

    public void hideImage() {
        playerImagePresenter.hideImage();
    }

    @Deprecated
    public void setLine2(String text) {

    }

    @Deprecated
    public void setLine2(int resId) {

    }

    /**
     * Unlike reset, this also hides the poster image and the controls, and leaves the controller
     * attached.
     */
    public void hideAll() {
        hideImage();
        hideProgress();
        showLogo(false);
        setSendingStreamTo(null);
        setNowPlayingOn(null);

        getCastControls().hide();
    }

    /**
     * Leaves the poster image as it is; only controls, spinner, logo and status line return to
     * their defaults.
     */
    public void reset() {
        getCastControls().reset();
        hideProgress();
        showLogo(false);
        setSendingStreamTo(null);
        setNowPlayingOn(null);
    }

    public void clear() {
        playerImagePresenter.hideImage();
    }

    public Context getContext() {
        return context;
    }

    public void showLogo(boolean show) {
        logo.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showProgress() {
        showProgress(true);
    }

    public void hideProgress() {
        showProgress(false);
    }

    public void showProgress(boolean show) {
        // The spinner is owned elsewhere on the screen, so showing or hiding it is a request event
        // rather than a direct view change.
        componentsContainer.getEventBus().post(show ? new ProgressBarRequestShowEvent() : new ProgressBarRequestHideEvent());
    }

    public void setSendingStreamTo(String deviceName) {
        // Non-null names fill the formatted message; null empties the text and removes the line
        // from layout with GONE.
        if (deviceName != null) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(context.getResources().getString(R.string.sending_stream_to_msg, deviceName));
        } else {
            statusText.setText("");
            statusText.setVisibility(View.GONE);
        }
    }

    public void setSendingVideoTo(String deviceName) {
        if (deviceName != null) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(context.getResources().getString(R.string.sending_video_to_msg, deviceName));
        } else {
            statusText.setText("");
            statusText.setVisibility(View.GONE);
        }
    }

    public void setNowPlayingOn(String deviceName) {
        if (deviceName != null) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(context.getResources().getString(R.string.chromecast_now_playing_on_ph, deviceName));
        } else {
            statusText.setText("");
            statusText.setVisibility(View.GONE);
        }
    }

}
