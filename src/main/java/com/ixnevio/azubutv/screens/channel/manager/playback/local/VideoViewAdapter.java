/*
 * Adapts a Brightcove texture video view to the playback control's player interface and shifts
 * positions by an HLS offset. The offset is read from hlsManager at construction and on each
 * HlsOffsetChangedEvent, and a FakeProgressEvent follows each read. Positions reported to the
 * control are view positions plus the offset, and seeks subtract it again. For live streams,
 * pause() saves the view position in playbackManager, and start() either returns to that position
 * or jumps to live, depending on whether a SeekAfterPauseTimeoutEvent arrived and how long the
 * pause lasted.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.screens.channel.event.playback.FakeProgressEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.HlsOffsetChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.PlayPauseToogleEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.SeekAfterPauseTimeoutEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.SeekToLiveEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.hls.HlsDurationManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.hls.HlsOffsetCalculationManager;
import com.ixnevio.azubutv.widgets.playbackcontrol.PlaybackControlView;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;

import de.greenrobot.event.EventBus;

public class VideoViewAdapter implements PlaybackControlView.MediaPlayerControl {
    /**
     * 28 minutes in milliseconds, 1,680,000: the longest pause that still resumes at the saved
     * position, and the depth of the seek window behind the live edge.
     */
    private static final int MAX_SEEK_OFFSET = 28 * 60 * 1000;
    private BrightcoveExoPlayerTextureVideoView vv;
    @Nullable
    private final HlsOffsetCalculationManager hlsManager;
    private final EventBus eventBus;
    private HlsDurationManager durationManager;

    private boolean live;
    /**
     * Taken from the first getCurrentPosition call that finds it 0, and added to the live duration
     * in place of the offset while the offset is 0.
     */
    private int startLivePosition = 0;
    private int offset;
    /**
     * Set by the timeout event and cleared by the next live start(), so it affects a single
     * resume.
     */
    private boolean seekAfterPause = false;
    private final PlaybackManager playbackManager;

    public VideoViewAdapter(BrightcoveExoPlayerTextureVideoView vv,
                            EventBus eventBus,
                            @Nullable HlsOffsetCalculationManager hlsManager,
                            boolean live,
                            PlaybackManager playbackManager) {
        this.vv = vv;
        this.eventBus = eventBus;
        this.hlsManager = hlsManager;
        if(hlsManager != null) {
            durationManager = hlsManager.getDurationManager();
        }
        this.live = live;
        this.playbackManager = playbackManager;
        // Reads the offset right away, so position queries made before any offset event already
        // include it.
        tryUpdateHlsOffset();
    }

    public void onEvent(HlsOffsetChangedEvent event) {
        tryUpdateHlsOffset();
    }

    public void onEvent(PlayPauseToogleEvent event) {
        if (vv.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void onEvent(SeekAfterPauseTimeoutEvent event){
        seekAfterPause = true;
    }

    protected void tryUpdateHlsOffset() {
        if (hlsManager != null) {
            offset = hlsManager.getOffset();
            eventBus.post(new FakeProgressEvent());
        }
    }

    @Override
    public void start() {
        if(live) {
            // After a timeout, a pause under 1,680,000 ms returns to the position saved by
            // pause(), and a longer one jumps to live. If durationManager is null, no seek is made
            // and play just resumes. Without a timeout, live playback always restarts at the live
            // edge.
            if (seekAfterPause) {
                seekAfterPause = false;
                if (durationManager != null) {
                    {
                        if (durationManager.getPauseDuration() < MAX_SEEK_OFFSET) {
                            int seekOffset = playbackManager.getLastDurationUpdate();
                            vv.seekTo(seekOffset);
                        } else {
                            seekToLive();
                        }
                    }
                }
            } else {
                seekToLive();
            }
            vv.start();
        }else{
            vv.start();
        }
    }

    @Override
    public void pause() {
        // Saves the raw view position, without the offset, so start() can seek the view straight
        // back to it.
        playbackManager.setLastDurationUpdate(vv.getCurrentPosition());
        vv.pause();
    }

    @Override
    public int getDuration() {
        // For example, offset 0, startLivePosition 5,000 and an HLS duration of 60,000 give
        // 65,000. Live mode reads durationManager, which is only set when hlsManager was given.
        int durationOffset = offset == 0 ? startLivePosition : offset;
        return live ? durationManager.getDuration() + durationOffset : vv.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        if(startLivePosition == 0){
            startLivePosition = vv.getCurrentPosition();
        }
        // For example, view position 3,000 with offset 10,000 reports 13,000.
        return vv.getCurrentPosition() + offset;
    }

    @Override
    public void seekTo(int pos) {
        // Undoes getCurrentPosition: a control position of 13,000 with offset 10,000 seeks the
        // view to 3,000.
        int seekTarget = pos - offset;

        if (hlsManager != null){
            // With HLS, targets earlier than duration minus 28 minutes, but never below zero, are
            // raised to that minimum.
            // For example, duration 2,000,000 gives a minimum of 320,000.
            int minSeekTarget  = Math.max(0, durationManager.getDuration() - MAX_SEEK_OFFSET);
            if (seekTarget < 0 || seekTarget < minSeekTarget) {
                seekTarget = minSeekTarget;
            }
        }

        vv.seekTo(seekTarget);
    }

    @Override
    public void seekToLive() {
        vv.seekToLive();
        // Posted on every jump to live, including the ones made inside start().
        eventBus.post(new SeekToLiveEvent());
    }

    @Override
    public boolean isPlaying() {
        // This and the methods below pass straight through to the view with no offset applied.
        return vv.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return vv.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return vv.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return vv.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return vv.canSeekForward();
    }
}
