/*
 * Base playback control bar: it inflates a layout, binds the optional play/pause button, seek bar,
 * time labels, live indicator and audio icon, and turns clicks, drags and key presses into calls
 * on a MediaPlayerControl. Progress is read from the player when the view becomes visible and on
 * progress events from the EventBus. It is then passed to the subclass's tryUpdateSeekbar, the
 * live indicator and the time labels. Requests to keep, renew or hide the surrounding bars go out
 * as events on the same bus. The seek listener, the update path and subclasses share the dragging
 * flag and indicatorState.
 */
package com.ixnevio.azubutv.widgets.playbackcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.FakeProgressEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ProgressEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.SeekToLiveEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestDontHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestRenewHideTimeoutEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestScheduleHideEvent;
import com.ixnevio.azubutv.utils.TimeTools;
import com.ixnevio.azubutv.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public abstract class PlaybackControlView extends FrameLayout {
    private static final String TAG = PlaybackControlView.class.getSimpleName();

    /**
     * Progress runs from 0 to 1000, so a seek can target one thousandth of the duration.
     */
    protected static final int SEEKBAR_MAX = 1000;

    /**
     * May be null; most methods then return early, and key events are consumed without action.
     */
    protected final MediaPlayerControl player;

    @Nullable
    protected ImageView playPause;
    @Nullable
    protected SeekBar seekBar;
    @Nullable
    protected TextView endTime;
    @Nullable
    protected TextView currentTime;
    @Nullable
    protected View liveIndicatorTapArea;
    @Nullable
    protected TextView liveIndicator;
    protected ImageView audioIcon;

    protected Drawable pauseDrawable, playDrawable;
    protected ProgressBar playProgressBar;

    protected Handler handler;
    protected final EventBus eventBus;
    /**
     * True while the user holds the seek thumb; updateProgress skips its work then so polled
     * values do not overwrite the drag position.
     */
    protected boolean dragging;

    /**
     * Holds the current state of the live indicator for the video player.
     * <p/>
     * <p/>
     * {@link LIVE_INDICATOR_STATE#LIVE} means that the video player is playing at the position which is at the head
     * of the live stream. {@link LIVE_INDICATOR_STATE#NON_LIVE} means that the video player is playing at a
     * position which is shifted to the past with respect to the head of the live stream.
     */
    protected LIVE_INDICATOR_STATE indicatorState = LIVE_INDICATOR_STATE.LIVE;

    protected enum LIVE_INDICATOR_STATE {LIVE, NON_LIVE}

    /**
     * An interface containing methods for the player control of {@link PlaybackControlView}.
     */
    public interface MediaPlayerControl {

        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        /**
         * get the percentage at the current position which is buffered.
         *
         * @return the percentage
         */
        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        void seekToLive();
    }

    public PlaybackControlView(Context context, int playbackControlViewRes, MediaPlayerControl player, EventBus eventBus) {
        super(context);
        this.player = player;
        this.eventBus = eventBus;
        // A no-argument Handler binds to the constructing thread's Looper; subclasses post delayed
        // work on it.
        handler = new Handler();
        // The layout must be inflated into this view before initControlViews can find its
        // children.
        View.inflate(getContext(), playbackControlViewRes, this);
        initControlViews();
        disableUnsupportedButtons();

        // Initial sync; updatePausePlay runs the subclass override before that subclass's own
        // field initializers have run.
        updateProgress();
        updatePausePlay();
    }

    /**
     * Initializes all views used by video player.
     */
    private void initControlViews() {
        pauseDrawable = ViewUtils.createPressableIcon(R.drawable.ic_action_pause);
        playDrawable = ViewUtils.createPressableIcon(R.drawable.ic_action_play);

        playPause = (ImageView) findViewById(R.id.play_pause);
        if (playPause != null) {
            playPause.requestFocus();
            playPause.setOnClickListener(mPauseListener);
        }

        playProgressBar = (ProgressBar) findViewById(R.id.play_pause_progress);

        seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(mSeekListener);
            seekBar.setMax(SEEKBAR_MAX);
            // Starts disabled; enableSeekbar turns it on and sets the thumb once a subclass finds
            // the content seekable.
            seekBar.setEnabled(false);
        }

        endTime = (TextView) findViewById(R.id.time);
        currentTime = (TextView) findViewById(R.id.time_current);
        if (currentTime != null) {
            ViewUtils.adjustDurationTextViewWidth(currentTime);
        }

        liveIndicatorTapArea = findViewById(R.id.live_play_status_tap_area);
        liveIndicator = (TextView) findViewById(R.id.tv_live_play_status);
        if (liveIndicatorTapArea != null) {
            liveIndicatorTapArea.setOnClickListener(liveIndicatorClickListener);
        }

        if (playPause != null) {
            playPause.requestFocus();
        }

        audioIcon = (ImageView) findViewById(R.id.audio_only_icon);
    }

    /**
     * Disables unsupported player control views.
     * <p/>
     * Only the pause button is disabled here, when the player cannot pause.
     */
    private void disableUnsupportedButtons() {
        if (player == null) {
            return;
        }

        // An IncompatibleClassChangeError thrown by canPause is swallowed, which leaves the button
        // enabled.
        try {
            if (playPause != null && !player.canPause()) {
                playPause.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // Ignore
        }
    }

    /**
     * Toggles on the player's current state and refreshes the icon at once, without waiting for a
     * DidPlayEvent or DidPauseEvent.
     */
    protected void doPauseResume() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePausePlay();
    }

    /**
     * EventBus calls these for posted events of the parameter type, keeping the icon in step when
     * play or pause is started elsewhere.
     */
    public void onEvent(DidPlayEvent event) {
        updatePausePlay();
    }

    public void onEvent(DidPauseEvent event) {
        updatePausePlay();
    }

    public void onEvent(SeekToLiveEvent event) {
        // Only the state changes; the indicator view is redrawn on the next updateProgress.
        indicatorState = LIVE_INDICATOR_STATE.LIVE;
    }

    public void onEvent(ProgressEvent event) {
        // Progress events are dropped while the view is hidden; onVisibilityChanged catches up
        // when it becomes visible.
        if (isShown()) {
            updateProgress();
        }
    }

    public void onEvent(FakeProgressEvent event) {
        if (isShown()) {
            updateProgress();
        }
    }

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            PlaybackControlView.this.doPauseResume();
            requestBarsRenewHideTimeout();
        }
    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            updateProgress();
        }
    }

    public abstract void updatePausePlay();

    /**
     * A positive duration counts as seekable (DVR) content; a zero or negative duration makes the
     * live indicator show live and leaves the seek bar to the subclass.
     */
    protected void updateProgress() {
        if (player == null || dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        boolean dvrAvailable = duration > 0;

        tryUpdateSeekbar(position, duration, dvrAvailable);
        tryUpdateLiveIndicator(position, duration, dvrAvailable);

        if (endTime != null) {
            endTime.setText(TimeTools.convertMilliesToDurationString(duration));
        }
        if (currentTime != null) {
            currentTime.setText(TimeTools.convertMilliesToDurationString(position));
        }
    }

    protected abstract void tryUpdateSeekbar(float position, int duration, boolean dvrAvailable);

    protected void enableSeekbar() {
        // The thumb is set only on the change from disabled to enabled, so repeated updates do not
        // reload the drawable.
        if (seekBar != null && !seekBar.isEnabled()) {
            seekBar.setEnabled(true);
            seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.p_seekbar_thumb_selector));
        }
    }

    protected void disableSeekbar() {
        // Progress resets to zero only on the change from enabled to disabled.
        if (seekBar != null && seekBar.isEnabled()) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setEnabled(false);
        }
    }

    private void tryUpdateLiveIndicator(int position, int duration, boolean dvrAvailable) {
        if (liveIndicatorTapArea == null || liveIndicator == null) {
            return;
        }
        // Without DVR playback can only be at the head of the stream, so the indicator shows live
        // whatever indicatorState holds.
        if (dvrAvailable) {
            setLiveView(indicatorState == LIVE_INDICATOR_STATE.LIVE);
        } else {
            setLiveView(true);
        }
    }

    protected void setLiveView(boolean isLive) {
        if (liveIndicatorTapArea == null || liveIndicator == null) {
            return;
        }
        if (isLive) {
            ViewUtils.setLivePlayIndicatorLive(liveIndicatorTapArea, liveIndicator);
        } else {
            ViewUtils.setLivePlayIndicatorNoLive(liveIndicatorTapArea, liveIndicator);
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Keeps the bars visible for the whole drag.
        public void onStartTrackingTouch(SeekBar bar) {
            requestBarsDontHide();
            dragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (player == null || !fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // 1000 equals SEEKBAR_MAX: progress 250 with a 600000 ms duration gives 0.25 and seeks
            // to 150000.
            float progressFraction = progress / 1000f;
            final int positionNew = (int) (player.getDuration() * progressFraction);
            // Every user change seeks at once rather than only on release, and any manual seek
            // marks playback as behind the live head.
            player.seekTo(positionNew);
            indicatorState = LIVE_INDICATOR_STATE.NON_LIVE;

            if (currentTime != null) {
                // Set here because updateProgress is suppressed while dragging.
                currentTime.setText(TimeTools.convertMilliesToDurationString(positionNew));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // dragging must be cleared first, or updateProgress would return without reading the
            // final position.
            dragging = false;
            updateProgress();
            updatePausePlay();
            // Lets the bars hide again on schedule after the drag ends.
            requestShowBarsWithForcedTimeout();
        }
    };

    private final View.OnClickListener liveIndicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resumes a paused player before jumping to the live head; indicatorState is changed
            // by onEvent(SeekToLiveEvent), not here.
            if (player != null) {
                if (!player.isPlaying()) {
                    player.start();
                }
                player.seekToLive();
            }
        }
    };

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        requestBarsRenewHideTimeout();
        // Returning false leaves the trackball event unconsumed while still renewing the bars'
        // hide timeout.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player == null) {
            // With no player, every key is consumed, so none reach child views or default
            // handling.
            return true;
        }

        int keyCode = event.getKeyCode();
        // Only the first ACTION_DOWN of a press acts; repeats and ACTION_UP are still consumed by
        // the branches below, so holding the key toggles once.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                requestBarsRenewHideTimeout();
                if (playPause != null) {
                    playPause.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePausePlay();
                requestBarsRenewHideTimeout();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePausePlay();
                requestBarsRenewHideTimeout();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys are passed on without renewing the hide timeout.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu hide the bars and are always consumed, so super never receives them.
            if (uniqueDown) {
                requestHideBars();
            }
            return true;
        }

        // Any other key keeps the bars shown longer before normal dispatch.
        requestBarsRenewHideTimeout();
        return super.dispatchKeyEvent(event);
    }

    /**
     * Get the current state of the video player's live indicator.
     *
     * @return the current state of the video player's live indicator
     */
    public LIVE_INDICATOR_STATE getIndicatorState() {
        return indicatorState;
    }

    @Override
    @Deprecated
    public void setEnabled(boolean enabled) {
        if (playPause != null) {
            playPause.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Both subclasses report the base class name to accessibility services.
        event.setClassName(PlaybackControlView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(PlaybackControlView.class.getName());
    }

    /**
     * Bar visibility is handled by subscribers on the shared bus; these helpers only post request
     * events.
     */
    private void requestBarsRenewHideTimeout() {
        eventBus.post(new BarsRequestRenewHideTimeoutEvent());
    }

    private void requestBarsDontHide() {
        eventBus.post(new BarsRequestDontHideEvent());
    }

    private void requestShowBarsWithForcedTimeout() {
        eventBus.post(new BarsRequestScheduleHideEvent());
    }

    private void requestHideBars() {
        eventBus.post(new BarsRequestHideEvent(true));
    }
}
