/*
 * Turns the channel screen's start, stop, pause and resume callbacks into EventBus events and
 * tracks whether the screen is visible.
 */
package com.ixnevio.azubutv.screens.channel.manager.init;

import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenResumeEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStartEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.screens.channel.view.ChannelScreen;

import de.greenrobot.event.EventBus;

public class ChannelScreenLifecycleManager {

    private final ChannelScreen channelScreen;
    private final IxnevioTvActivity activity;
    private final EventBus eventBus;

    /**
     * True from onStart until onStop. Pause and resume leave it unchanged, so a paused but started
     * screen still counts as visible.
     */
    private boolean visible;

    public ChannelScreenLifecycleManager(final EventBus eventBus, final IxnevioTvActivity activity, final ChannelScreen channelScreen) {
        this.eventBus = eventBus;
        this.activity = activity;
        this.channelScreen = channelScreen;
    }

    /**
     * The flag is set before posting, so subscribers that check isVisible see the new value.
     */
    public void onStart() {
        visible = true;
        eventBus.post(new OnChannelScreenStartEvent());
    }

    public void onStop() {
        visible = false;
        eventBus.post(new OnChannelScreenStopEvent());
    }

    public void onPause() {
        eventBus.post(new OnChannelScreenPauseEvent());
    }

    public void onResume() {
        eventBus.post(new OnChannelScreenResumeEvent());
    }

    public boolean isVisible() {
        return visible;
    }
}
