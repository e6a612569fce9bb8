/*
 * Drives the cast control views while a cast session is attached. The constructor builds a
 * DefaultCastPlaybackControlLogic around this presenter, attaches it to the controls, hands it the
 * initial media and subscribes to the cast manager's event bus. The control logic then calls back
 * through the CastPlaybackPresenter methods with metadata, player states, seek positions and
 * connection changes, and this class turns each call into view updates. It also keeps the last raw
 * position, whether playback is running and whether a positive position has arrived, for callers
 * to read. Lifecycle calls are forwarded to the control logic, and recycle detaches the controller
 * and unsubscribes.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.attached;

import android.content.Context;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.ChannelScreenComponentsContainer;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional.CastPlaybackLiveStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.playback.DefaultCastPlaybackControlLogic;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.view.CastControls;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.view.CastViews;
import com.ixnevio.azubutv.screens.channel.manager.playback.hls.HlsOffsetCalculationManager;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

public class AttachedStatePresenter implements CastPlaybackPresenter {

    private final Context context;
    private final CastViews castViews;
    private final CastControls controls;
    private final DefaultCastPlaybackControlLogic playbackControlLogic;
    private final ChannelScreenComponentsContainer componentsContainer;
    private final VideoCastManager castManager;
    private final HlsOffsetCalculationManager hlsOffsetCalculationManager;

    /**
     * Set by updateSeekbar once a position above zero arrives; only recycle clears it again.
     */
    private boolean updated = false;
    /**
     * Raw position from the last updateSeekbar call, without the HLS offset added.
     */
    private int lastPlaybackPosition;

    /**
     * True only after a PLAYING status; IDLE, PAUSED and unknown states clear it, while BUFFERING
     * leaves the previous value.
     */
    private boolean playing;

    /**
     * Last stream type seen in updateMetadata, kept so setControlsEnabled can reapply the
     * live-stream layout when controls come back.
     */
    private int streamType;

    public AttachedStatePresenter(CastViews castViews, MediaInfo info,
                                  VideoCastManager castManager,
                                  HlsOffsetCalculationManager hlsOffsetCalculationManager) {
        this.castViews = castViews;
        this.castManager = castManager;
        this.hlsOffsetCalculationManager = hlsOffsetCalculationManager;
        this.controls = castViews.getCastControls();
        this.context = castViews.getContext();
        // The context is cast to MainActivity; its channel screen supplies the event bus that the
        // control logic posts SeekToLiveEvent on.
        this.componentsContainer = ((MainActivity) context).getChannelScreen().getComponentsContainer();
        this.playbackControlLogic = new DefaultCastPlaybackControlLogic(this, componentsContainer.getEventBus());
        controls.setCastController(playbackControlLogic);
        // enable runs init, which calls updateMetadata and setPlaybackStatus on this presenter
        // right away, so controls and castViews must already be assigned; a null info makes it
        // read the media from the receiver instead.
        playbackControlLogic.enable(info);
        castViews.showLogo(true);
        castViews.setNowPlayingOn(castManager.getDeviceName());
        resetLiveIndicator();
        // Subscribes onEvent to live-state changes; recycle undoes this.
        castManager.getEventBus().register(this);
    }

    @Override
    public void updateMetadata(MediaInfo mediaInfo) {
        // A null mediaInfo still reaches loadImage with a null url, but the stream type and live
        // layout are left as they were.
        String url = null;
        if (mediaInfo != null) {
            url = CastUtils.getImageUrl(mediaInfo, 1);
        }
        castViews.loadImage(url);
        if (mediaInfo != null) {
            streamType = mediaInfo.getStreamType();
            boolean isLive = streamType == MediaInfo.STREAM_TYPE_LIVE;
            controls.adjustForLiveStream(isLive);
        }
    }

    @Override
    public void setPlaybackStatus(int state) {
        // The play/pause image shows the action a tap would take: PLAYING shows pause, IDLE and
        // PAUSED show play. BUFFERING shows pause with a spinner and leaves playing untouched, so
        // isPlaying keeps the last settled value.
        switch (state) {
            case MediaStatus.PLAYER_STATE_IDLE:
                castViews.hideProgress();
                controls.setBtnImgPlay();
                controls.showPlayPause();
                // IDLE clears the second line instead of naming the device.
                castViews.setLine2("");
                playing = false;
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                castViews.hideProgress();
                controls.showPlayPause();
                controls.setBtnImgPause();
                controls.show();
                castViews.setLine2(getCastingToText());
                playing = true;
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                castViews.hideProgress();
                controls.show();
                controls.showPlayPause();
                controls.setBtnImgPlay();
                castViews.setLine2(getCastingToText());
                playing = false;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                controls.setBtnImgPause();
                castViews.showProgress();
                castViews.setLine2(R.string.loading);
                break;
            default:
                playing = false;
                break;
        }
    }

    @Override
    public void updateSeekbar(int position, int duration) {
        this.lastPlaybackPosition = position;
        // The offset shifts both ends of the bar; for example position 30000, duration 60000 and
        // offset 5000 give the controls 35000 of 65000.
        int offset = hlsOffsetCalculationManager.getOffset();
        controls.updateSeekbar(position + offset, duration + offset);
        // A position of 0 does not count as an update.
        if(position > 0)
            updated = true;
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        if (enabled) {
            controls.show();
        } else {
            controls.hide();
        }
        // On re-enable, for example after a suspended connection, the live layout is restored from
        // the last known stream type.
        if(enabled)
            controls.adjustForLiveStream(streamType == MediaInfo.STREAM_TYPE_LIVE);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(CastPlaybackLiveStateChangedEvent e) {
        resetLiveIndicator();
    }

    private void resetLiveIndicator() {
        controls.setLiveIndicator(castManager.isLive());
    }

    @Deprecated
    private String getCastingToText() {
        // Used as the second line for PLAYING and PAUSED, naming the current device.
        return context.getResources().getString(R.string.casting_to_str, castManager.getDeviceName());
    }

    public int getLastPlaybackPosition() {
        return lastPlaybackPosition;
    }

    public boolean isUpdated() {
        return updated;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The control logic reruns init only if it is still enabled.
     */
    public void onStart() {
        playbackControlLogic.onStart();
    }

    /**
     * The control logic detaches its cast consumer; onStart reattaches it.
     */
    public void onStop() {
        playbackControlLogic.onStop();
    }

    public void onDestroy() {
        playbackControlLogic.onDestroy();
    }

    /**
     * Stops the control logic's timer and consumer, then detaches it from the controls and the
     * bus; lastPlaybackPosition and playing keep their values.
     */
    public void recycle() {
        playbackControlLogic.recycle();
        updated = false;
        controls.setCastController(null);
        castManager.getEventBus().unregister(this);
    }
}
