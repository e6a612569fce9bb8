/*
 * Creates, updates and tears down a single CastPlaybackManager for the channel screen. The first
 * playback info builds the manager, registers it on the event bus and calls init. Later playback
 * infos go to the existing manager. clear unregisters and clears the manager and drops the
 * reference, so the next playback info builds a fresh one. While no manager exists, the getters
 * return null and NONE.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast;

import com.ixnevio.azubutv.base.ActivityCastHelper;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.CastPlaybackManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.view.CastViews;
import com.ixnevio.azubutv.screens.channel.view.ChannelScreen;

import de.greenrobot.event.EventBus;

public class CastPlayerPresenter {
    private final EventBus eventBus;
    private final CastViews castViews;
    private final ChannelScreen channelScreen;
    private final ActivityCastHelper activityCastHelper;
    private CastPlaybackManager castPlaybackManager;

    public CastPlayerPresenter(ChannelScreen channelScreen, ActivityCastHelper activityCastHelper,
                               EventBus eventBus, CastViews castViews) {
        this.channelScreen = channelScreen;
        this.activityCastHelper = activityCastHelper;
        this.eventBus = eventBus;
        this.castViews = castViews;
    }

    public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
        if (castPlaybackManager != null) {
            castPlaybackManager.onNewPlaybackInfo(playbackInfo);
        } else {
            castPlaybackManager = new CastPlaybackManager(channelScreen.getComponentsContainer(),
                activityCastHelper, castViews, eventBus, playbackInfo);
            // Registration happens before init, so the manager is already subscribed while init
            // runs.
            eventBus.register(castPlaybackManager);
            castPlaybackManager.init();
        }
    }

    public PlaybackInfo getPlaybackInfo() {
        return castPlaybackManager != null ? castPlaybackManager.getPlaybackInfo() : null;
    }

    public void clear() {
        if (castPlaybackManager != null) {
            // Unregistering comes before clear, so the event bus delivers nothing more to the
            // manager once its teardown starts.
            eventBus.unregister(castPlaybackManager);
            castPlaybackManager.clear();
            castPlaybackManager = null;
        }
    }

    public StateName getState() {
        return castPlaybackManager == null ? StateName.NONE : castPlaybackManager.getState();
    }

    /**
     * NONE is reported here when no manager exists; any other value comes from the manager's own
     * getState.
     */
    public enum StateName {
        NONE,
        INITIAL,
        ATTACHED,
        READY_TO_CAST,
        SUSPENDED,
        LOADING_NEW,
        SLEEP,
        DETACHED
    }
}
