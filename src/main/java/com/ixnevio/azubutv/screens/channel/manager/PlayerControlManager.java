package com.ixnevio.azubutv.screens.channel.manager;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.event.playback.PlaybackControlChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * Service responsible for keeping video player controls.
 */
public class PlayerControlManager {
  private final EventBus eventBus;

  private View controlNormal;
  private View controlCompact;

  public PlayerControlManager(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  /**
   * Returns active playback control.
   */
  public View getControlNormal() {
    return controlNormal;
  }

  /**
   * Returns active compact control.
   */
  public View getControlCompact() {
    return controlCompact;
  }

  /**
   * Sets new playback control and clears the compact control.
   */
  public void setNewControl(final View control) {
    // A control set alone leaves getControlCompact() returning null.
    controlNormal = control;
    controlCompact = null;

    // Posted after the fields change, so subscribers read the new controls.
    eventBus.post(new PlaybackControlChangedEvent());
  }

  /**
   * Sets new playback controls.
   */
  public void setNewControls(final View controlNormal, final View controlCompact) {
    this.controlNormal = controlNormal;
    this.controlCompact = controlCompact;

    eventBus.post(new PlaybackControlChangedEvent());
  }
}
