/*
 * Keeps a link to the backend channel service for the current channel name and re-posts every
 * event from that service's bus onto the target bus. Construction and each ChannelNameChangedEvent
 * drop the old service and look up a new one; destroy and screen-stop events only drop it. Each of
 * these posts ChannelServiceChangedEvent so listeners re-read getChannelService, which is null
 * while no channel is connected.
 */
package com.ixnevio.azubutv.screens.channel.manager;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.ChannelService;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.ChannelServiceChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelNameChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;

import de.greenrobot.event.EventBus;

/**
 * Service, responsible for storing channel service.
 */
public class ChannelServiceConnector {
  private final ChannelScreenMetadataManager channelScreenMetadataManager;
  private final EventBus target;
  private ChannelService channelService;

  public ChannelServiceConnector(ChannelScreenMetadataManager channelScreenMetadataManager,
      EventBus target) {
    this.channelScreenMetadataManager = channelScreenMetadataManager;
    this.target = target;

    resetService();
  }

  /**
   * Reconnect to new channel.
   */
  public void onEvent(ChannelNameChangedEvent event) {
    resetService();
  }

  /**
   * Reconnects service and notifies that channel changed.
   */
  protected void resetService() {
    // Disconnecting first unregisters the forwarder from the old service's bus, so that service's
    // events stop reaching the target once the channel changes.
    disconnectFromService();
    tryConnectToService();

    target.post(new ChannelServiceChangedEvent());
  }

  /**
   * Disconnect current channel.
   */
  private void disconnectFromService() {
    if (channelService != null) {
      channelService.getEventBus().unregister(eventForwarder);
      channelService = null;
    }
  }

  /**
   * Connect to new channel.
   */
  private void tryConnectToService() {
    String channelName = channelScreenMetadataManager.getChannelName();
    // With no channel name the field stays null after the disconnect, so getChannelService returns
    // null.
    if (channelName != null) {
      channelService = Container.getInstance().getBackend().getServices().getChannel(channelName);
      channelService.getEventBus().register(eventForwarder);
    }
  }

  @Nullable
  public ChannelService getChannelService() {
    return channelService;
  }

  /**
   * One forwarder instance, so the same object that was registered is the one later unregistered.
   */
  private final Object eventForwarder = new EventForwarder();

  // A public class, so the bus may call its method.
  public class EventForwarder {
    /**
     * Takes Object, so it is handed events of every type posted on the service's bus and re-posts
     * each one unchanged.
     */
    public void onEvent(Object event) {
      target.post(event);
    }
  }

  public void onEvent(OnDestroyEvent event) {
    disconnectFromService();
    target.post(new ChannelServiceChangedEvent());
  }

  public void onEvent(OnChannelScreenStopEvent event) {
    disconnectFromService();
    target.post(new ChannelServiceChangedEvent());
  }
}
