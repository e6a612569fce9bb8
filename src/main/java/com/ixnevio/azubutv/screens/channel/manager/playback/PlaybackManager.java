/*
 * Gathers the playback helpers for one Brightcove video view: the constructor builds the event
 * dispatcher, the Akamai analytics container and the Youbora manager, and sets the view's
 * analytics account to the publisher id from preferences. It also holds mutable playback state
 * that callers share: the current and pending PlaybackInfo, a background flag, the active media
 * URL, the last duration update and a seeking flag. Bus events drive the seeking flag and end the
 * Youbora session.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback;

import com.ixnevio.azubutv.comm.analytics.YouboraManager;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcDidSeekToEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcSeekToEvent;
import com.ixnevio.azubutv.screens.channel.manager.PhoneStateManager;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenLifecycleManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.akamai.AkamaiAnalyticsContainer;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.BrightcoveEventDispatcher;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;

import de.greenrobot.event.EventBus;

/**
 * This class contains all items and playback info related to playback mechanism.
 */
public class PlaybackManager {

    private final AkamaiAnalyticsContainer akamaiAnalytics;

    private final BrightcoveEventDispatcher eventManager;

    private final EventBus eventBus;

    private boolean backgroundMode;

    private String activeMediaUrl;

    private int lastDurationUpdate;

    private final PhoneStateManager phoneStateManager;

    private final ChannelScreenLifecycleManager lifecycleManager;

    private final String publisherId;

    private boolean seeking;

    /**
     * The current playback state; it stays null until setPlaybackInfo is called.
     */
    private PlaybackInfo playbackInfo;

    /**
     * A second slot that callers set and read; nothing in this class moves it into playbackInfo.
     */
    private PlaybackInfo pending;

    private final YouboraManager youboraManager;

    public PlaybackManager(
            final BrightcoveExoPlayerTextureVideoView videoView,
            EventBus eventBus,
            final PhoneStateManager phoneStateManager,
            ChannelScreenLifecycleManager lifecycleManager) {

        this.eventBus = eventBus;
        this.phoneStateManager = phoneStateManager;
        this.lifecycleManager = lifecycleManager;
        this.eventManager = new BrightcoveEventDispatcher(videoView, eventBus);

        // The publisher id is read once, so later preference changes do not reach this instance.
        publisherId = ApplicationTv.getInstance().getPrefManager().getConstBrightCovePublisherId();
        videoView.getAnalytics().setAccount(publisherId);

        akamaiAnalytics = new AkamaiAnalyticsContainer(videoView, eventBus);
        youboraManager = new YouboraManager();
    }

    public void enableEventBusProxy(boolean enable) {
        eventManager.enableEventBusProxy(enable);
    }

    public void clearAnalytics() {
        akamaiAnalytics.clear();
    }

    public void analyticsOnNewVideo(VideoSelector videoSelector) {
        akamaiAnalytics.onNewVideo(videoSelector);
    }

    public BrightcoveEventDispatcher getEventManager() {
        return eventManager;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public VideoSelector getVideoSelectorLocal(){
        // Requires setPlaybackInfo to have been called, otherwise this dereferences null.
        return playbackInfo.getVideoSelectorLocal();
    }

    public VideoSelector getVideoSelectorAudio(){
        return playbackInfo.getVideoSelectorAudio();
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public PlaybackInfo getPending() {
        return pending;
    }

    public void setPending(PlaybackInfo pending) {
        this.pending = pending;
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public String getActiveMediaUrl() {
        return activeMediaUrl;
    }

    public void setActiveMediaUrl(String activeMediaUrl) {
        this.activeMediaUrl = activeMediaUrl;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public int getLastDurationUpdate() {
        return lastDurationUpdate;
    }

    public void setLastDurationUpdate(int lastDurationUpdate) {
        this.lastDurationUpdate = lastDurationUpdate;
    }

    public YouboraManager getYouboraManager() {
        return youboraManager;
    }

    public void onEvent(BcSeekToEvent e) {
        // Seeking stays true from a seek request until its completion event, or until
        // setSeeking(false) is called.
        seeking = true;
    }

    public void onEvent(BcDidSeekToEvent e) {
        seeking = false;
    }

    public void onEvent(CloseChannelEvent e) {
        // Closing the channel ends the Youbora analytics session.
        this.youboraManager.stopSession();
    }

}
