/*
 * Holds the current RenditionOptions and whether rendition choice is enabled. It posts a
 * RenditionOptionsChangedEvent on the EventBus whenever either value actually changes. Enable and
 * disable requests arrive as EventBus events and are handled by the onEvent methods. The posted
 * event carries no data, and the new state is read through getOptions and isOptionsEnabled.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.rendition;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionOptionsChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionOptionsRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionOptionsRequestEnableEvent;

import de.greenrobot.event.EventBus;

public class RenditionManager {

  private final EventBus eventBus;

  /**
   * Starts enabled, while options stays null until setOptions is first called.
   */
  private boolean enabled = true;
  private RenditionOptions options;

  public RenditionManager(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  @Nullable public RenditionOptions getOptions() {
    return options;
  }

  public boolean isOptionsEnabled() {
    return enabled;
  }

  public void setOptions(RenditionOptions options) {
    // This is a reference comparison. Passing the same instance again posts nothing, but a new
    // instance with identical renditions still posts.
    if (this.options != options) {
      this.options = options;
      notifyListeners();
    }
  }

  /**
   * Enable requests while already enabled are ignored (and likewise for disable), so at most one
   * changed event follows each real switch.
   */
  public void onEvent(RenditionOptionsRequestEnableEvent event) {
    if (!enabled) {
      enabled = true;
      notifyListeners();
    }
  }

  public void onEvent(RenditionOptionsRequestDisableEvent event) {
    if (enabled) {
      enabled = false;
      notifyListeners();
    }
  }

  private void notifyListeners() {
    eventBus.post(new RenditionOptionsChangedEvent());
  }


}
