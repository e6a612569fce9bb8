/*
 * Adapts a Brightcove video view to the playback control widget, shifting every reported time by
 * an HLS offset. The offset is read from the optional HLS manager at construction and whenever an
 * HlsOffsetChangedEvent arrives. Positions and duration are reported with the offset added, and
 * seek targets have it subtracted. Without an HLS manager the offset stays 0 and calls pass
 * straight through to the view.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.screens.channel.event.FakeProgressEvent;
import com.ixnevio.azubutv.screens.channel.event.HlsOffsetChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.hls.HlsOffsetCalculationManager;
import com.ixnevio.azubutv.widgets.playbackcontrol.PlaybackControlView;
import com.brightcove.player.view.BrightcoveVideoView;

import de.greenrobot.event.EventBus;

public class IxnevioMediaPlayerController implements PlaybackControlView.MediaPlayerControl {

    private static final int MAX_SEEK_OFFSET = 1680000; // in milliseconds. 28 min

    @Nullable
    private final HlsOffsetCalculationManager hlsManager;
    private final EventBus eventBus;
    private BrightcoveVideoView vv;

    /**
     * Milliseconds added to the view's times; stays 0 when no HLS manager exists.
     */
    private int offset;


    public IxnevioMediaPlayerController(BrightcoveVideoView videoView, EventBus eventBus, HlsOffsetCalculationManager hlsOffsetCalculationManager) {
        this.vv = videoView;
        this.eventBus = eventBus;
        this.hlsManager = hlsOffsetCalculationManager;
        tryUpdateHlsOffset();
    }

    public void onEvent(HlsOffsetChangedEvent event) {
        tryUpdateHlsOffset();
    }

    protected void tryUpdateHlsOffset() {
        if (hlsManager != null) {
            this.offset = hlsManager.getOffset();
            // Posted after each offset update so that progress displays can refresh using the new
            // offset.
            eventBus.post(new FakeProgressEvent());
        }
    }


    @Override
    public void start() {
        vv.start();
    }

    @Override
    public void pause() {
        vv.pause();
    }

    @Override
    public int getDuration() {
        return vv.getDuration() + offset;
    }

    @Override
    public int getCurrentPosition() {
        return vv.getCurrentPosition() + offset;
    }

    @Override
    public void seekTo(int pos) {
        // Converts the control's offset-shifted position back into the view's own timeline.
        int seekTarget = pos - offset;

        if (hlsManager != null) { // so currently, we have Hls player
            // keep the seek target within the last MAX_SEEK_OFFSET ms of the stream
            int minSeekTarget = Math.max(0, vv.getDuration() - MAX_SEEK_OFFSET);
            // Example: with offset 60000, view duration 3600000 and pos 1000000, seekTarget is
            // 940000; the floor is 3600000 - 1680000 = 1920000, so the seek goes to 1920000.
            if (seekTarget < 0 || seekTarget < minSeekTarget) {
                seekTarget = minSeekTarget;
            }
        }

        vv.seekTo(seekTarget);
    }

    @Override
    public boolean isPlaying() {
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

    @Override
    public void seekToLive() {
        vv.seekToLive();
    }





}
