/*
 * Builds the cast media controller from the p_media_controller_cast layout and turns user input on
 * its seek bar, play/pause button and live tap area into calls on a CastPlaybackControlLogic
 * attached with setCastController. While no controller is attached, every listener skips
 * forwarding, so input changes only what the widgets show themselves. The remaining public methods
 * only change what the widgets show: icons, visibility, the live styling and the seek bar range,
 * position and time labels. Seek bar updates are ignored while the bar is disabled, which is why
 * adjustForLiveStream zeroes the bar before disabling it.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.playback.CastPlaybackControlLogic;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.TimeTools;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class CastControls {
    private final static String TAG = "ccl-" + CastControls.class.getSimpleName();

    private View normalControl;

    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private Drawable stopDrawable;

    private SeekBar seekBar;
    private TextView currentTime;
    private TextView totalTime;
    private ImageView playPauseButton;
    private View liveIndicatorTapArea;
    private TextView liveIndicator;
    /**
     * Null at first and again after reset; each listener checks it, so a detached control never
     * throws from a click or drag.
     */
    private CastPlaybackControlLogic castController;
    private ViewGroup container;
    private Context context;

    public CastControls(ViewGroup container) {
        this.container = container;
        this.context = container.getContext();

        setupControls();
    }

    // Setup Chromecast controls
    private void setupControls() {
        playDrawable = ViewUtils.createPressableIcon(R.drawable.ic_action_play);
        pauseDrawable = ViewUtils.createPressableIcon(R.drawable.ic_action_pause);
        stopDrawable = context.getResources().getDrawable(R.drawable.ic_action_stop);

        // Inflated with no parent, so this class never adds the controls to the container;
        // getNormalControl hands the view to whoever places it.
        normalControl = View.inflate(context, R.layout.p_media_controller_cast, null);

        currentTime = (TextView) normalControl.findViewById(R.id.time_current);
        ViewUtils.adjustDurationTextViewWidth(currentTime);

        totalTime = (TextView) normalControl.findViewById(R.id.time);
        liveIndicatorTapArea = normalControl.findViewById(R.id.live_play_status_tap_area);
        liveIndicatorTapArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (castController != null) {
                    castController.onFwdToLiveClicked();
                }
            }
        });
        liveIndicator = (TextView) normalControl.findViewById(R.id.tv_live_play_status);
        seekBar = (SeekBar) normalControl.findViewById(R.id.mediacontroller_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Set current playback time
                currentTime.setText(TimeTools.convertMilliesToDurationString(progress));

                if (castController != null)
                    castController.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (castController != null)
                    castController.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (castController != null)
                    castController.onStopTrackingTouch(seekBar);
            }
        });
        playPauseButton = (ImageView) normalControl.findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connection exceptions go to CastUtils.reportError, and any other exception is
                // logged with Log.wtf instead of leaving the click handler.
                if (castController != null)
                    try {
                        castController.onPlayPauseClicked(v);
                    } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                        CastUtils.reportError(e);
                    } catch (Exception e) {
                        Log.wtf(TAG, e);
                    }
            }
        });
    }

    public void show() {
        normalControl.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the controller's layout space, unlike hideLiveButton, which uses GONE.
        normalControl.setVisibility(View.INVISIBLE);
    }

    /**
     * For live streams, max and progress are set to 0 while the bar is still enabled, because both
     * setters do nothing once it is disabled; swapping the order would leave the old range
     * showing.
     */
    public void adjustForLiveStream(boolean live) {
        if (live) {
            showLiveButton();

            totalTime.setVisibility(View.GONE);
            updateSeekbarMax(0);
            updateSeekbarPosition(0);
            seekBar.setEnabled(false);
        } else {
            // The bar is re-enabled but its range is not restored, so it stays at 0 until
            // updateSeekbar supplies a position and duration.
            hideLiveButton();

            totalTime.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
        }
    }

    public void setCastController(CastPlaybackControlLogic castListener) {
        this.castController = castListener;
    }

    /**
     * Max is set before progress so a position beyond the old max is not clamped;
     * updateSeekbar(30000, 90000) sets range 90000, progress 30000 and both time labels from those
     * milliseconds.
     */
    public void updateSeekbar(int position, int duration) {
        updateSeekbarMax(duration);
        updateSeekbarPosition(position);

        currentTime.setText(TimeTools.convertMilliesToDurationString(position));
        totalTime.setText(TimeTools.convertMilliesToDurationString(duration));
    }

    public void updateSeekbarPosition(int position) {
        // Disabled means live mode, where the position is kept pinned at 0.
        if (seekBar.isEnabled())
            seekBar.setProgress(position);
    }

    public void updateSeekbarMax(int max) {
        if (seekBar.isEnabled())
            seekBar.setMax(max);
    }

    public void showPlayPause() {
        playPauseButton.setVisibility(View.VISIBLE);
    }

    public void hidePlayPause() {
        playPauseButton.setVisibility(View.INVISIBLE);
    }

    public void setBtnImgPlay() {
        playPauseButton.setImageDrawable(playDrawable);
    }

    public void setBtnImgPause() {
        playPauseButton.setImageDrawable(pauseDrawable);
    }

    @Deprecated
    public void setBtnImgStop() {
        playPauseButton.setImageDrawable(stopDrawable);
    }

    public void hideLiveButton() {
        liveIndicatorTapArea.setVisibility(View.GONE);
    }

    public void showLiveButton() {
        liveIndicatorTapArea.setVisibility(View.VISIBLE);
    }

    public void setLiveIndicator(boolean live) {
        if (live)
            ViewUtils.setLivePlayIndicatorLive(liveIndicatorTapArea, liveIndicator);
        else
            ViewUtils.setLivePlayIndicatorNoLive(liveIndicatorTapArea, liveIndicator);
    }

    public int getSeekbarPosition() {
        return seekBar.getProgress();
    }

    public View getNormalControl() {
        return normalControl;
    }

    /**
     * Detaches the controller first, then returns to the default look: visible, play icon, live
     * button shown in its not-live style; the seek bar's enabled state is left as it was.
     */
    public void reset() {
        setCastController(null);
        show();
        showPlayPause();
        setBtnImgPlay();
        showLiveButton();
        setLiveIndicator(false);
    }
}
