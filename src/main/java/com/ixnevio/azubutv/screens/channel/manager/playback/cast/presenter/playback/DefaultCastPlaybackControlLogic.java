/*
 * Connects the cast controls to the VideoCastManager for one selected media item and reports state
 * to a CastPlaybackPresenter. enable stores the media, registers a cast consumer, pushes the
 * current status and metadata, and starts a timer whose ticks post seek-bar updates to the
 * handler's thread once a second. Remote status and metadata callbacks, and user actions from the
 * controls, update mPlaybackState and are relayed to the presenter. Every control and consumer
 * handler returns early unless enabled; onStop and onStart detach and reattach the consumer, while
 * onDestroy and recycle disable everything.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.playback;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.SeekToLiveEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastLog;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.VideoCastConsumerImpl;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.attached.CastPlaybackPresenter;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultCastPlaybackControlLogic implements CastPlaybackControlLogic {

    private static final String TAG = "ccl-" + DefaultCastPlaybackControlLogic.class
            .getSimpleName();
    private final VideoCastManager mCastManager;
    /**
     * Bound to the Looper of the thread that constructs this object; timer ticks are posted here
     * so presenter calls run on that thread rather than the Timer's.
     */
    private final Handler mHandler = new Handler();
    private final CastPlaybackPresenter mCastPlaybackPresenter;
    private final EventBus eventBus;
    /**
     * Set by enable, cleared by disable; gates every input and consumer handler.
     */
    private boolean enabled = false;
    /**
     * Media reported to the presenter and reloaded from IDLE; stays null if no info was given and
     * the remote fetch failed, in which case updatePlayerStatus reports nothing.
     */
    private MediaInfo mSelectedMedia;
    /**
     * Last state sent to the presenter, starting at 0; new remote states are compared with it to
     * skip repeats, and user commands set it to BUFFERING until the receiver reports again.
     */
    private int mPlaybackState;
    private Timer mSeekbarTimer;
    /**
     * A single instance, so removeVideoCastConsumer removes the same object that init added.
     */
    private final MyCastConsumer mCastConsumer;

    public DefaultCastPlaybackControlLogic(CastPlaybackPresenter presenter, EventBus eventBus) {
        this.mCastPlaybackPresenter = presenter;
        this.eventBus = eventBus;
        mCastManager = ApplicationTv.getInstance().getCastManager();
        mCastConsumer = new MyCastConsumer();
    }

    /**
     * Sets enabled before init so the handlers accept input once wiring is done.
     */
    public void enable(MediaInfo info) {
        enabled = true;
        updateMediaInfo(info);
        init();
    }

    private void updateMediaInfo(MediaInfo info) {
        // With null info the media is read from the receiver; on a connection failure the previous
        // mSelectedMedia is kept.
        if (info != null) {
            mSelectedMedia = info;
        } else {
            try {
                mSelectedMedia = mCastManager.getRemoteMediaInformation();
            } catch (TransientNetworkDisconnectionException
                    | NoConnectionException e) {
                // Ignored
            }
        }
    }

    private void init() {
        // The consumer is registered first, then the current status and metadata are pushed so the
        // presenter is correct without waiting for a callback, then the timer starts.
        mCastManager.addVideoCastConsumer(mCastConsumer);
        updatePlayerStatus();
        updateMetadata();
        restartTrickplayTimer();
    }

    public void disable() {
        // Timer stops before the consumer is removed and enabled cleared, so no further updates
        // reach the presenter.
        stopTrickplayTimer();
        mCastManager.removeVideoCastConsumer(mCastConsumer);
        enabled = false;
    }

    private void restartTrickplayTimer() {
        // Cancels any earlier timer so only one tick sequence runs.
        stopTrickplayTimer();
        mSeekbarTimer = new Timer();
        // First tick after 100 ms, then one every 1000 ms.
        mSeekbarTimer.scheduleAtFixedRate(new UpdateSeekbarTask(), 100, 1000);
        Log.d(TAG, "Restarted TrickPlay Timer");

    }

    private void stopTrickplayTimer() {
        Log.d(TAG, "Stopped TrickPlay Timer");
        if (mSeekbarTimer != null) {
            mSeekbarTimer.cancel();
            // Also drops tick Runnables already posted but not yet run.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Retrieves and refreshes the playback controls and state to reflect current status.
     */
    private void updatePlayerStatus() {
        int mediaStatus = mCastManager.getPlaybackStatus();
        CastLog.castState(TAG, "updatePlayerStatus(), state: ", mediaStatus);
        // Each branch reports a state only when it differs from mPlaybackState, so repeated status
        // callbacks do not redraw the controls.
        if (mSelectedMedia != null) {
            switch (mediaStatus) {
                case MediaStatus.PLAYER_STATE_PLAYING:
                    if (mPlaybackState != MediaStatus.PLAYER_STATE_PLAYING) {
                        mPlaybackState = MediaStatus.PLAYER_STATE_PLAYING;
                        mCastPlaybackPresenter.setPlaybackStatus(mPlaybackState);
                    }
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    if (mPlaybackState != MediaStatus.PLAYER_STATE_PAUSED) {
                        mPlaybackState = MediaStatus.PLAYER_STATE_PAUSED;
                        mCastPlaybackPresenter.setPlaybackStatus(mPlaybackState);
                    }
                    break;
                case MediaStatus.PLAYER_STATE_IDLE:
                    // FINISHED is reported on every call; CANCELED is reported only for a live
                    // remote stream and only once, e.g. a live stream stopped while PLAYING
                    // becomes IDLE and shows the play button; other idle reasons, or a failed live
                    // check, leave the state unchanged.
                    switch (mCastManager.getIdleReason()) {
                        case MediaStatus.IDLE_REASON_FINISHED:
                            mPlaybackState = MediaStatus.PLAYER_STATE_IDLE;
                            mCastPlaybackPresenter.setPlaybackStatus(mPlaybackState);
                            break;
                        case MediaStatus.IDLE_REASON_CANCELED:
                            try {
                                if (mCastManager.isRemoteStreamLive()
                                        && mPlaybackState != MediaStatus.PLAYER_STATE_IDLE) {
                                    mPlaybackState = MediaStatus.PLAYER_STATE_IDLE;
                                    mCastPlaybackPresenter.setPlaybackStatus(mPlaybackState);
                                }
                            } catch (TransientNetworkDisconnectionException e) {
                                Log.d(TAG, "Failed to determine if stream is live", e);
                            } catch (NoConnectionException e) {
                                Log.d(TAG, "Failed to determine if stream is live", e);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    if (mPlaybackState != MediaStatus.PLAYER_STATE_BUFFERING) {
                        mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                        mCastPlaybackPresenter.setPlaybackStatus(mPlaybackState);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Updates metadata related UI widgets
     */
    protected void updateMetadata() {
        // mSelectedMedia may be null here; the presenter then only clears the image.
        mCastPlaybackPresenter.updateMetadata(mSelectedMedia);
    }

    public void onStop() {
        // enabled stays set, so onStart can run init again.
        mCastManager.removeVideoCastConsumer(mCastConsumer);
    }

    public void onStart() {
        // Re-adds the consumer, re-pushes status and metadata and restarts the timer.
        if(enabled)
            init();
    }

    public void onDestroy() {
        disable();
    }

    public void recycle() {
        disable();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!enabled) {
            return;
        }
        try {
            // Uses the seek bar's progress as the target. While playing, the state is forced to
            // BUFFERING, which mutes timer ticks, and play is issued at that position; while
            // paused it only seeks; other states send nothing. The timer that onStartTrackingTouch
            // stopped is then restarted.
            if (mPlaybackState == MediaStatus.PLAYER_STATE_PLAYING) {
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                mCastPlaybackPresenter.setPlaybackStatus(mPlaybackState);
                mCastManager.play(seekBar.getProgress());
            } else if (mPlaybackState == MediaStatus.PLAYER_STATE_PAUSED) {
                mCastManager.seek(seekBar.getProgress());
            }
            restartTrickplayTimer();
        } catch (TransientNetworkDisconnectionException e) {
            Log.wtf(TAG, new Throwable("Failed to complete seek", e));
        } catch (NoConnectionException e) {
            Log.wtf(TAG, new Throwable("Failed to complete seek", e));
        } catch (Exception e) {
            Log.wtf(TAG, new Throwable("Failed to complete seek", e));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!enabled) {
            return;
        }
        // Stops periodic updates so they do not move the thumb while it is being dragged.
        stopTrickplayTimer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes are not acted on; seeking happens when the touch ends.
        if (!enabled) {
            return;
        }

    }

    @Override
    public void onPlayPauseClicked(View v)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!enabled) {
            return;
        }
        Log.d(TAG, "isConnected returning: " + mCastManager.isConnected());
        togglePlayback();
    }

    private void togglePlayback() throws TransientNetworkDisconnectionException,
            NoConnectionException {
        if (!enabled) {
            return;
        }
        // Each command sets BUFFERING so the receiver's next real state differs and gets reported;
        // e.g. PAUSED calls play, the presenter shows the spinner, and a later PLAYING status is
        // pushed by updatePlayerStatus. Other states send no command but still re-report the
        // current state below.
        switch (mPlaybackState) {
            case MediaStatus.PLAYER_STATE_PAUSED:
                mCastManager.play();
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                restartTrickplayTimer();
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                // The timer keeps running, but BUFFERING mutes its ticks until the receiver
                // reports the paused state.
                mCastManager.pause();
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                // Restarts the selected media from position 0 with autoplay on.
                mCastManager.loadMedia(mSelectedMedia, true, 0);
                // Logged with a Throwable so a stack trace records that this path ran.
                Log.wtf(TAG, new Throwable("VideoCastManager.loadMedia(...) invoked from DefaultPlaybackController"));
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                restartTrickplayTimer();
                break;
            default:
                break;
        }
        mCastPlaybackPresenter.setPlaybackStatus(mPlaybackState);
    }

    @Override
    public void onFwdToLiveClicked() {
        if (!enabled) {
            return;
        }
        // The live jump itself is left to whatever handles SeekToLiveEvent on the screen's bus.
        eventBus.post(new SeekToLiveEvent());
    }

    private class UpdateSeekbarTask extends TimerTask {

        @Override
        public void run() {
            // The Timer runs this on its own background thread, so the work is handed to
            // mHandler's thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Skipped while BUFFERING and when not connected, so the bar does not move
                    // during a pending command.
                    if (mPlaybackState != MediaStatus.PLAYER_STATE_BUFFERING && mCastManager
                            .isConnected()) {
                        try {
                            int duration = (int) mCastManager.getMediaDuration();
                            int currentPos = (int) mCastManager.getCurrentMediaPosition();
                            // The bar never ends before the thumb: duration 40000 at position
                            // 45000 is sent as 45000 of 45000.
                            if (duration < currentPos)
                                duration = currentPos;
                            Log.d(TAG, "duration: " + duration + ", currentPos: " + currentPos);
                            mCastPlaybackPresenter.updateSeekbar(currentPos, duration);
                        } catch (TransientNetworkDisconnectionException e) {
                            Log.e(TAG, "Failed to update the progress bar due to network issues", e);
                        } catch (NoConnectionException e) {
                            Log.e(TAG, "Failed to update the progress bar due to network issues", e);
                        } catch (Exception e) {
                            Log.wtf(TAG, "Failed to get current media position", e);
                        }
                    }
                }
            });
        }
    }

    private class MyCastConsumer extends VideoCastConsumerImpl {

        @Override
        public void onRemoteMediaPlayerMetadataUpdated() {
            if (!enabled) {
                return;
            }
            try {
                // Refreshes the selected media so later metadata and IDLE reloads use what the
                // receiver now holds.
                mSelectedMedia = mCastManager.getRemoteMediaInformation();
                updateMetadata();
            } catch (TransientNetworkDisconnectionException e) {
                Log.e(TAG, "Failed to update the metadata due to network issues", e);
            } catch (NoConnectionException e) {
                Log.e(TAG, "Failed to update the metadata due to network issues", e);
            }
        }

        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            if (!enabled) {
                return;
            }
            updatePlayerStatus();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            if (!enabled) {
                return;
            }
            // Hides the controls while the connection is suspended; onConnectivityRecovered shows
            // them again and the presenter reapplies the live layout.
            mCastPlaybackPresenter.setControlsEnabled(false);
        }

        @Override
        public void onConnectivityRecovered() {
            if (!enabled) {
                return;
            }
            mCastPlaybackPresenter.setControlsEnabled(true);
        }

    }
}
