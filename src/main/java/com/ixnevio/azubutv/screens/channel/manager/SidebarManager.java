/*
 * Decides whether the sidebar should be open and posts open or close requests on the bus.
 * Availability needs theatre mode and a maximized draggable view. Visibility needs availability, a
 * maximized state and the show-in-landscape preference. View-mode and maximize or move-down events
 * recheck availability, and a change there resends the state without animation; sidebar state
 * events recheck visibility with animation.
 */
package com.ixnevio.azubutv.screens.channel.manager;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SideBarStateChangeEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SideBarSwitchStateChangeEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarCloseRequestEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarOpenRequestEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenMaximized;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMovingDownStartedEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.ixnevio.azubutv.screens.channel.presenter.ChannelViewPresenter;

import de.greenrobot.event.EventBus;

/**
 * Manager of sidebar visible state.
 */
public class SidebarManager {
  private EventBus eventBus;
  private ChannelViewPresenter channelViewPresenter;
  private TheatreModeManager theatreModeManager;
  private DraggableView draggableView;
  private boolean available;
  private boolean visible;

  public SidebarManager(TheatreModeManager theatreModeManager,
      ChannelViewPresenter channelViewPresenter, EventBus eventBus, DraggableView draggableView) {
    this.theatreModeManager = theatreModeManager;
    this.channelViewPresenter = channelViewPresenter;
    this.eventBus = eventBus;
    this.draggableView = draggableView;
    resetAvailability();
  }

  public void onEvent(ViewModeChangedEvent event) {
    resetAvailability();
  }

  public void onEvent(OnMovingDownStartedEvent event) {
    resetAvailability();
  }

  public void onEvent(OnChannelScreenMaximized event) {
    resetAvailability();
  }

  public void onEvent(SideBarSwitchStateChangeEvent event) {
    // Animated and not forced, so a request is posted only if visibility actually changed.
    resetVisibility(true, false);
  }

  public void onEvent(SideBarStateChangeEvent event) {
    // Passes isAfterDrag as forceReset, so after a drag a request is posted even when visibility
    // is unchanged.
    resetVisibility(true, event.isAfterDrag);
  }

  /**
   * During construction available is still false, so a request is posted there only when the
   * sidebar is already available.
   */
  private void resetAvailability() {
    final boolean availableOld = available;
    final boolean availableNew = calcAvailable();
    if (availableOld != availableNew) {
      available = availableNew;
      resetVisibility(false, false);
    }
  }

  private boolean calcAvailable() {
    return theatreModeManager.isTheatreMode() &&
        channelViewPresenter.getDraggableView().getCurrentState() == DraggableView.State.MAXIMIZED;
  }

  // Recalculates sidebar visibility and posts an open or close request when it changed,
  // when no animation is wanted or when a reset is forced.
  private void resetVisibility(boolean animate, boolean forceReset) {
    final boolean visibleOld = visible;
    final boolean visibleNew = calcVisible();
    // Example: visible false, calcVisible false, animate true and forceReset false post nothing;
    // with animate false the same values post SidebarCloseRequestEvent(false).
    if (visibleOld != visibleNew || !animate || forceReset) {
      visible = visibleNew;
      eventBus.post(
          visible ? new SidebarOpenRequestEvent(animate) : new SidebarCloseRequestEvent(animate));
    }
  }

  private boolean calcVisible() {
    boolean visible = false;
    if (available) {
      boolean show = Container.getInstance().getPrefManager().isSidebarShowInLandscape();
      DraggableView.State state = draggableView.getCurrentState();
      // With the preference off the sidebar stays closed even in maximized theatre mode.
      visible = (state == DraggableView.State.MAXIMIZED) & show;
    }
    return visible;
  }
}
