/*
 * Drives the chevron that expands or collapses the compact player. It keeps the chevron's
 * rotation, color and background in step with the active tab, bar visibility, compact mode and
 * screen orientation. Bus events and the view's click callback update three pieces of state: the
 * chevron state, the active tab and whether the bars are showing. Most handlers then call
 * transformView, which applies that state on the view's message queue after DELAY milliseconds.
 * The profile model used for premium checks comes from the connected channel service and is
 * fetched again whenever that service changes.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.comm.backend.events.profile.BroadcasterPremiumStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.ChannelService;
import com.ixnevio.azubutv.comm.backend.front.services.channel.profile.ChannelProfileModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.ChannelServiceChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.tab.TabSelectedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeDisabledEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeEnabledEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.request.CompactPlayerRequestToggleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.ChannelServiceConnector;
import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationManager;

import de.greenrobot.event.EventBus;

public class ExpandCollapseTogglePresenter{
    /**
     * Delay in milliseconds before a transform applies rotation and color. Every transformView
     * call in this class passes this value.
     */
    public static final int DELAY = 175;



    private final ChannelServiceConnector channelServiceConnector;
    private ExpandCollapseToggleView view;
    private ChevronState state = ChevronState.UP;
    private EventBus eventBus;

    private ChannelScreenMetadataManager metadataManager;
    private ScreenOrientationManager orientationManager;
    private ChannelProfileModel channelProfileModel;
    /**
     * Bars count as shown unless compact mode is stored as on. The bar show and hide events
     * overwrite this value later.
     */
    private boolean isBarShowing = !Container.getInstance().getPrefManager().isCompactMode();
    private Tab activeTab = Tab.CHAT;


    public ExpandCollapseTogglePresenter(ExpandCollapseToggleView expandCollapseToggleView, EventBus eventBus,
                                         ChannelScreenMetadataManager metadataManager,
                                         ChannelServiceConnector channelServiceConnector, ScreenOrientationManager orientationManager) {
        this.view = expandCollapseToggleView;
        this.metadataManager = metadataManager;
        this.eventBus = eventBus;
        this.channelServiceConnector = channelServiceConnector;
        this.orientationManager = orientationManager;
        // The profile is read before init so premium checks have a model when a service is already
        // connected. With no service, the model stays null until a ChannelServiceChangedEvent
        // arrives.
        resetProfileModel();
        init();
    }

    private void init() {
        prepareForScreenOrientation();
    }

    /**
     * Landscape sets the whole toggle to GONE and portrait shows it. This runs at construction and
     * on every configuration change.
     */
    private void prepareForScreenOrientation() {
        if (orientationManager.isLandscape()) {
            view.hide();
        } else {
            view.show();
        }
    }

    public void onEvent(ChannelServiceChangedEvent event) {
        resetProfileModel();
    }

    private void resetProfileModel() {
        final ChannelService service = channelServiceConnector.getChannelService();
        if (service != null) {
            channelProfileModel = service.getProfile();
        }
    }


    /**
     * The state flips locally first so the chevron responds at once, then the click requests the
     * compact-player toggle. If a matching mode-enabled or mode-disabled event follows, the state
     * already agrees with it and no second transform is scheduled.
     */
    public void onUserClick() {
        state = (state == ChevronState.UP) ? ChevronState.DOWN : ChevronState.UP;
        transformView(DELAY);
        eventBus.post(new CompactPlayerRequestToggleEvent());
    }

    /**
     * The premium background applies only on the broadcaster profile tab with a premium profile.
     * Any other tab, or a null model, gets the simple view. The transform that follows also
     * recolors the chevron for the new tab.
     */
    public void onEvent(TabSelectedEvent event) {
        activeTab = event.tab;
        if (activeTab == Tab.BROADCASTER_PROFILE && channelProfileModel != null && channelProfileModel.isPremium()){
            view.adjustChevronToPremiumView();
        } else {
            view.adjustChevronToSimpleView();
        }
        transformView(DELAY);
    }


    /**
     * Applies the same premium rule without a transform, reading isPremium from the cached model.
     */
    public void onEvent(BroadcasterPremiumStateChangedEvent event) {
        if (activeTab == Tab.BROADCASTER_PROFILE && channelProfileModel != null && channelProfileModel.isPremium()){
            view.adjustChevronToPremiumView();
        } else {
            view.adjustChevronToSimpleView();
        }
    }



    public void onEvent(@SuppressWarnings("UnusedParameters") BarsDoShowEvent event) {
        isBarShowing = true;
        transformView(DELAY);
    }

    public void onEvent(@SuppressWarnings("UnusedParameters") BarsDoHideEvent event) {
        isBarShowing = false;
        transformView(DELAY);
    }

    public void onEvent(@SuppressWarnings("UnusedParameters") final OnStartEvent event) {
        transformView(DELAY);
    }

    /**
     * A transform is scheduled only when the state actually changes, so a state already set by
     * onUserClick is not applied a second time.
     */
    public void onEvent(@SuppressWarnings("UnusedParameters") CompactPlayerModeEnabledEvent event) {
        if (state != ChevronState.DOWN) {
            state = ChevronState.DOWN;
            transformView(DELAY);
        }
    }

    public void onEvent(@SuppressWarnings("UnusedParameters") CompactPlayerModeDisabledEvent event) {
        if (state != ChevronState.UP) {
            state = ChevronState.UP;
            transformView(DELAY);
        }
    }

    public void onEvent(@SuppressWarnings("UnusedParameters") final OnConfigurationChangedEvent event) {
        prepareForScreenOrientation();
    }

    /**
     * The runnable goes through the view's handler, so it runs on the UI thread after duration
     * milliseconds. Several events in a row each schedule their own run, and each run reads the
     * fields when it executes, not when it was scheduled.
     */
    protected void transformView(int duration) {
        view.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                switchImage();
                // UP maps to rotation 0 through rotateChevronDown, and DOWN maps to rotation 180
                // through rotateChevronUp.
                if (state == ChevronState.UP) {
                    view.rotateChevronDown();
                } else {
                    view.rotateChevronUp();
                }
            }
        }, duration);
    }

    /**
     * BLACK leaves the image unchanged. calcColor only ever returns GRAY_2 or GRAY_3, so one of
     * the two gray drawables is always set.
     */
    private void switchImage() {
        final ChevronColor targetColor = calcColor();
        switch (targetColor) {
            case BLACK:
                break;
            case GRAY_2:
                view.setChevronLightGrayColor();
                break;
            case GRAY_3:
                view.setChevronDarkGreyColor();
                break;
        }
    }

    /**
     * Compact mode is read live from preferences on each call. Example: the chat tab with bars
     * hidden and compact mode on gives GRAY_3, and the same tab with bars shown gives GRAY_2. The
     * videos and profile tabs always give GRAY_2.
     */
    private ChevronColor calcColor() {
        ChevronColor color;
        if (activeTab == Tab.VIDEOS || activeTab == Tab.BROADCASTER_PROFILE) {
            color = ChevronColor.GRAY_2;
        }   // Other tabs: light while bars are visible or compact mode is off
        else if (isBarShowing || !Container.getInstance().getPrefManager().isCompactMode()) {
            color = ChevronColor.GRAY_2;
        } else {
            color = ChevronColor.GRAY_3;
        }
        return color;
    }

    public boolean isCollapsed() {
        return state == ChevronState.DOWN;
    }

    public ExpandCollapseToggleView getView() {
        return view;
    }


    public enum ChevronColor {
        BLACK, GRAY_2, GRAY_3
    }

    public enum ChevronState {

        UP,         //  points up when chevron expanded
        DOWN        //  points down when chevron is collapsed
    }

}
