/*
 * Tracks whether an ad is playing by listening for Brightcove ad events on the bus and turning
 * them into a single start and a single stop notification. tryAdStart and tryAdFinish change the
 * adShow flag only on a real transition, so duplicate events post nothing. A start also disables
 * the overlay UI and a finish re-enables it; clear ends any ad state that is still active.
 */
package com.ixnevio.azubutv.screens.channel.manager;

import android.app.Activity;

import com.ixnevio.azubutv.screens.channel.event.ad.AdStartEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStopEvent;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OverlayUiDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OverlayUiEnableEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.WillResumeContentEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad.AdFailToPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad.DidCompleteAdEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad.DidStartAdEvent;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

/**
 * Service responsible for keeping state of ad playback.
 */
public class AdShowManager {
  public static final String TAG = AdShowManager.class.getSimpleName();

  private final EventBus eventBus;
  private Activity activity;
  /**
   * True between a posted AdStartEvent and the matching AdStopEvent; only tryAdStart and
   * tryAdFinish write it.
   */
  private boolean adShow;
  private boolean log = true;

  public AdShowManager(EventBus eventBus, Activity activity) {
    this.eventBus = eventBus;
    this.activity = activity;
  }

  /**
   * Example: two DidStartAdEvents in a row post AdStartEvent and OverlayUiDisableEvent once; on
   * the second call adShow is already true and nothing happens.
   */
  private void tryAdStart() {
    if (!adShow) {
      if (log) {
        Log.d(TAG, "Notifying ad start");
      }

      adShow = true;
      eventBus.post(new AdStartEvent());
      eventBus.post(new OverlayUiDisableEvent());
    }
  }

  /**
   * Failure, completion and content resume all lead here, so whichever arrives first posts the
   * stop events and the rest are ignored.
   */
  private void tryAdFinish() {
    if (adShow) {
      if (log) {
        Log.d(TAG, "Notifying ad finish");
      }
      adShow = false;
      eventBus.post(new AdStopEvent());
      eventBus.post(new OverlayUiEnableEvent());
    }
  }

  /**
   * Return true, if ad is in playback.
   */
  public boolean isAdShow() {
    return adShow;
  }

  /**
   * If an ad was showing, posts the stop and overlay-enable events so listeners do not stay in ad
   * mode; otherwise it only logs.
   */
  public void clear() {
    if (log) {
      Log.d(TAG, "clear()");
    }

    tryAdFinish();
  }

   /*
    * Events
    */

  /**
   * Ad playback started.
   */
  public void onEvent(DidStartAdEvent event) {
    if (log) {
      Log.d(TAG, "onEvent(DidStartAdEvent)");
    }
    tryAdStart();
  }

  /**
   * Ad playback failed.
   */
  public void onEvent(AdFailToPlayEvent event) {
    if (log) {
      Log.d(TAG, "onEvent(AdFailToPlayEvent)");
    }
    tryAdFinish();
  }

  /**
   * Ad playback completed.
   */
  public void onEvent(DidCompleteAdEvent event) {
    if (log) {
      Log.d(TAG, "onEvent(DidCompleteAdEvent)");
    }
    tryAdFinish();
  }

  /**
   * Content playback will resume.
   */
  public void onEvent(WillResumeContentEvent event) {
    if (log) {
      Log.d(TAG, "onEvent(WillResumeContentEvent)");
    }
    tryAdFinish();
  }
}
