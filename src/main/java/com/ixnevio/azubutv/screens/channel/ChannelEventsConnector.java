/*
 * Relays events onto the channel screen's own greenrobot EventBus. Each onEvent handler reposts
 * the exact event object it receives, unchanged and unfiltered. The handled types cover activity
 * lifecycle, visibility, configuration changes, the back and action-bar buttons, bar hiding,
 * channel navigation and closing, and cast connection and cast-dialog hiding. The connector only
 * relays, so it delivers nothing until it is registered on a bus where these events arrive. Event
 * types without a handler here never reach the channel screen bus through this class.
 */
package com.ixnevio.azubutv.screens.channel;

import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.artifical.ActivityInvisibleEvent;
import com.ixnevio.azubutv.base.events.artifical.ActivityVisibleEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnPauseEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnSaveInstanceStateEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.NavigateToChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.ActionBarHideImmediatelyEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastConnectedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video.CastDialogHideEvent;
import com.ixnevio.azubutv.widgets.actionbar.events.AbBackButtonClickEvent;
import com.ixnevio.azubutv.widgets.actionbar.events.AbMenuButtonClickEvent;

import de.greenrobot.event.EventBus;

/**
 * This class listens to incoming events and posts them to the event bus of the
 * ChannelScreen.
 */

public class ChannelEventsConnector {

    private static final String TAG = ChannelEventsConnector.class.getSimpleName();

    /**
     * The target bus is fixed at construction, so one connector serves one channel screen bus.
     */
    private final EventBus channelScreenEventBus;

    /**
     * The connector must be registered on a different bus than the one it posts to. On the same
     * bus, every repost would be delivered back to it and posted again without end.
     */
    public ChannelEventsConnector(EventBus channelScreenEventBus) {
        this.channelScreenEventBus = channelScreenEventBus;
    }

    public void onEvent(NavigateToChannelEvent event) {
        channelScreenEventBus.post(event);
    }

    /**
     * Lifecycle events are passed on as received, so channel components see the host's lifecycle
     * on their own bus.
     */
    public void onEvent(OnPauseEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(OnResumeEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(OnStopEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(OnStartEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(OnDestroyEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(OnSaveInstanceStateEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(CloseChannelEvent event) {
        channelScreenEventBus.post(event);
    }

    /**
     * Bar-visibility requests and commands are relayed one by one as they arrive, with no ordering
     * or merging here.
     */
    public void onEvent(BarsRequestHideEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(ActivityInvisibleEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(ActivityVisibleEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(ActionBarHideImmediatelyEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(AbBackButtonClickEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(AbMenuButtonClickEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(OnBackPressedEvent event) {
        channelScreenEventBus.post(event);
    }

    /**
     * Cast events reach the channel bus the same way as the others.
     */
    public void onEvent(CastDialogHideEvent event) {
        channelScreenEventBus.post(event);
    }

    public void onEvent(CastConnectedEvent event) {
        channelScreenEventBus.post(event);
    }

}
