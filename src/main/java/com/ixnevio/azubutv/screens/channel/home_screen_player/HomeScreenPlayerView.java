/*
 * Builds a small floating video window over other apps and wires up its touch and button handling.
 * init must run first, to inflate the layout and find the views, and setPresenter must be called
 * before showPopup. showPopup adds the window, marks the presenter active and attaches click
 * listeners that call back into the presenter. Dragging moves the window through the
 * WindowManager, and a tap toggles an option bar that hides itself after three seconds. The open
 * and close buttons end the popup by sending a stop action to HomeScreenPlayerService.
 */
package com.ixnevio.azubutv.screens.channel.home_screen_player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.global.Container;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;

public class HomeScreenPlayerView {

    private static final String TAG = HomeScreenPlayerView.class.getSimpleName();

    private LayoutInflater layoutInflater;
    private View homeScreenPlayerCintainer;
    private ViewGroup playPauseToggleContainer;
    private ImageView playPauseToggleIcon;
    private RelativeLayout playerOptionBar;
    private ImageView openAppButton;
    private ImageView closePlayerButton;
    private ProgressBar progressBar;
    private ViewConfiguration mViewConfig;

    private IxnevioTvActivity activity;
    private WindowManager windowManager;
    private BrightcoveExoPlayerTextureVideoView videoView;
    private HomeScreenPlayerPresenter presenter;

    /**
     * Posted three seconds after a tap shows the options; a second tap removes it from the queue
     * before hiding the options itself.
     */
    private Runnable hideRunable = new Runnable() {
        @Override
        public void run() {
            hideOptions();
        }
    };

    public HomeScreenPlayerView(IxnevioTvActivity activity) {
        this.activity = activity;
        mViewConfig = ViewConfiguration.get(activity);
    }

    /**
     * Inflates with a null parent because the view goes into its own window through
     * WindowManager.addView in showPopup. Passing null to setMediaController leaves the video view
     * without stock controls, so the play/pause icon is its only playback control.
     */
    public void init() {
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        homeScreenPlayerCintainer = layoutInflater.inflate(R.layout.popup_layout, null);
        videoView = (BrightcoveExoPlayerTextureVideoView) homeScreenPlayerCintainer.findViewById(R.id.floating_video_view);
        videoView.setMediaController((MediaController) null);

        playPauseToggleContainer = (FrameLayout) homeScreenPlayerCintainer.findViewById(R.id.home_player_play_pause_toggle_container);
        playPauseToggleIcon = (ImageView) homeScreenPlayerCintainer.findViewById(R.id.home_player_play_pause_toggle_ic);
        playerOptionBar = (RelativeLayout) homeScreenPlayerCintainer.findViewById(R.id.home_player_option_bar);
        openAppButton = (ImageView) homeScreenPlayerCintainer.findViewById(R.id.open_app_icon);
        closePlayerButton = (ImageView) homeScreenPlayerCintainer.findViewById(R.id.close_popup_icon);
        progressBar = (ProgressBar) homeScreenPlayerCintainer.findViewById(R.id.home_player_progress);
    }

    public void hideOptions() {
        playerOptionBar.setVisibility(View.GONE);
        playPauseToggleIcon.setVisibility(View.GONE);
    }

    /**
     * Called from showPopup after the window is added; every listener uses presenter, so
     * setPresenter must already have run. Open app closes the popup, starts the activity intent
     * built by the presenter through the application object, then stops the service. Close lets
     * the presenter close and post its event before stopping the service. The play/pause icon
     * checks the video view's live playing state rather than a stored flag.
     */
    private void setupListeners() {
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.closePopup();
                ApplicationTv.getInstance().startActivity(presenter.createActivityIntent(activity));
                closeService();
            }
        });
        closePlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.closeAndSendEvent();
                closeService();
            }
        });
        playPauseToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
    }

    /**
     * Sends the "audio_only_stop_foreground" action through startService, so the service receives
     * it as a command.
     */
    public void closeService() {
        Intent stopServiceIntent = new Intent(activity, HomeScreenPlayerService.class);
        stopServiceIntent.setAction("audio_only_stop_foreground");
        activity.startService(stopServiceIntent);
    }

    /**
     * Size example: on a 1080-pixel-wide screen the window is 756 pixels wide (70 percent), and
     * its height is 756 divided by Constants.ASPECT_RATIO, truncated to an int. The window sits at
     * the top, centred horizontally, 40 pixels down, and FLAG_NOT_FOCUSABLE keeps it from taking
     * key focus.
     */
    public void showPopup() {
        windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int videoViewWidth = (int) (screenWidth * 0.7);
        int videoViewHeight = (int) (videoViewWidth / Constants.ASPECT_RATIO);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                videoViewWidth, videoViewHeight,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = 40;

        // Stores the window position and the raw finger position at ACTION_DOWN; every later event
        // measures from those values, not from the previous move.
        homeScreenPlayerCintainer.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private int moveDiffX;
            private int moveDiffY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;

                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    // Only a release within the touch slop of the down point counts as a tap and
                    // toggles the options; a drag that ends elsewhere changes nothing here.
                    case MotionEvent.ACTION_UP:
                        if (isClick(initialTouchX, event.getRawX(), initialTouchY, event.getRawY())) {
                            if (playerOptionBar.getVisibility() == View.GONE) {
                                playerOptionBar.setVisibility(View.VISIBLE);
                                playPauseToggleIcon.setVisibility(View.VISIBLE);
                                homeScreenPlayerCintainer.postDelayed(hideRunable, 3000);
                            } else {
                                homeScreenPlayerCintainer.removeCallbacks(hideRunable);
                                hideOptions();
                            }
                        }
                        return true;
                    // Moves still inside the slop are ignored, so small jitter during a tap
                    // doesn't shift the window. Example: down at raw (100, 200) with the window at
                    // (0, 40), finger now at (160, 230) and slop under 30: the window moves to
                    // (60, 70).
                    case MotionEvent.ACTION_MOVE:
                        moveDiffX = (int) (event.getRawX() - initialTouchX);
                        moveDiffY = (int) (event.getRawY() - initialTouchY);
                        if (!isClick(initialTouchX, event.getRawX(), initialTouchY, event.getRawY())) {
                            params.x = initialX + moveDiffX;
                            params.y = initialY + moveDiffY;
                            windowManager.updateViewLayout(homeScreenPlayerCintainer, params);
                        }
                        return true;
                }
                return false;
            }
        });

        // Order here: add the view, mark the presenter active, attach the button listeners, then
        // record in preferences that the player is not closed.
        windowManager.addView(homeScreenPlayerCintainer, params);
        presenter.setActive(true);
        setupListeners();
        Container.getInstance().getPrefManager().setHomePlayerWasClosed(false);
    }

    /**
     * Removes the view only when init has inflated it; windowManager is assigned in showPopup, so
     * this expects showPopup to have run.
     */
    public void closePopup() {
        if (homeScreenPlayerCintainer != null) {
            windowManager.removeView(homeScreenPlayerCintainer);
        }
    }

    public BrightcoveExoPlayerTextureVideoView getVideoView() {
        return videoView;
    }

    public IxnevioTvActivity getActivity() {
        return activity;
    }

    public void setPresenter(HomeScreenPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Counts as a click when both the horizontal and vertical distances are at most the scaled
     * touch slop, with a distance equal to the slop still counting. Example: with slop 16, a move
     * of 10 by 16 is a click and a move of 17 on either axis is not.
     */
    private boolean isClick(float x1, float x2, float y1, float y2) {
        float differenceX = Math.abs(x1 - x2);
        float differenceY = Math.abs(y1 - y2);
        float slopConstant = mViewConfig.getScaledTouchSlop();
        if (slopConstant >= differenceX &&
                slopConstant >= differenceY) {
            return true;
        } else {
            return false;
        }
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void setPause() {
        playPauseToggleIcon.setImageResource(R.drawable.ic_action_pause);
    }

    public void setPlay() {
        playPauseToggleIcon.setImageResource(R.drawable.ic_action_play);
    }

    /**
     * Unlike hideOptions, leaves the play/pause icon as it is.
     */
    public void hideOptionBar() {
        playerOptionBar.setVisibility(View.GONE);
    }
}
