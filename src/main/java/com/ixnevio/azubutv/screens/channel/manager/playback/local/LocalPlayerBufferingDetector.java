package com.ixnevio.azubutv.screens.channel.manager.playback.local;

import com.ixnevio.azubutv.screens.channel.event.playback.DidPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.DidSetVideoEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ProgressEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.VideoSizeKnownEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStartEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStopEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.player.VideoStartBuffEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.player.VideoStopBuffEvent;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

/**
 * Posts events:
 * {@link BufferingStartEvent}
 * {@link BufferingStopEvent}
 *
 *
 * Decides buffering state from buffer events & video DidSetVideo position
 */
public class LocalPlayerBufferingDetector {

    public static final String TAG = LocalPlayerBufferingDetector.class.getSimpleName();
    private final EventBus eventBus;

    private boolean bufferingStandard;//buffering state based on buffer events
    private boolean bufferingDidSetVideoBased;//buffering state based on video position in cases with ad mute...
    private boolean buffering;
    /**
     * Baseline playhead from the first progress event after DidSetVideo. It is null until then and
     * after each reset.
     */
    private Integer playheadPosition;

    private boolean log = false;

    public LocalPlayerBufferingDetector(EventBus eventBus) {

        this.eventBus = eventBus;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void onEvent(VideoStartBuffEvent event) {
        if(log)
            Log.d(TAG, "onEvent(VideoStartBuffEvent)");
        bufferingStandard = true;
        resetState();
    }


    public void onEvent(VideoStopBuffEvent event) {
        if(log)
            Log.d(TAG, "onEvent(VideoStopBuffEvent)");
        bufferingStandard = false;
        resetState();
    }

    /**
     * Recomputes the combined state and posts only when it changes, so repeated start or stop
     * signals never post duplicate events.
     */
    private void resetState() {
        boolean stateOld =  buffering;
        boolean stateNew =  calcState();
        if (stateNew!= stateOld) {
            buffering = stateNew;
            notifyListeners();
        }
    }

    /**
     * Buffering holds while either source reports it. For example, standard false and
     * DidSetVideo-based true still counts as buffering.
     */
    private boolean calcState() {
        return bufferingStandard
                || bufferingDidSetVideoBased;
    }

    private void notifyListeners() {
        if(log)
            Log.d(TAG, "Buffering " + (isBuffering() ? "started" : "stopped") + " notifying listeners");

        if (isBuffering()) {
            eventBus.post(new BufferingStartEvent());
        } else {
            eventBus.post(new BufferingStopEvent());
        }
    }

    /**
     * Drops both sources and the baseline. A BufferingStopEvent is posted only if the detector was
     * buffering.
     */
    public void clear() {
        bufferingStandard = false;
        bufferingDidSetVideoBased = false;
        playheadPosition = null;
        resetState();
    }

    /**
     * Strange case when video is occurrence with DidSetVideo event, there is several events without buffering.
     * I use this for calculating buffering start before VideoSizeKnown, VideoSizeKnown or DidPause event
     * means that buffering is done (media playback is running (no ad mute) or paused).
     * video size know is sometimes lagging behind. in case playhead position is moving I do know that I most
     * likely missed start.
     */
    public void onEvent(DidSetVideoEvent event) {
        if(log)
            Log.d(TAG, "onEvent(DidSetVideoEvent)");
        bufferingDidSetVideoBased = true;
        resetState();
    }

    public void onEvent(VideoSizeKnownEvent event) {
        if(log)
            Log.d(TAG, "onEvent(VideoSizeKnownEvent)");
        bufferingDidSetVideoBasedStopped();
    }

    public void onEvent(DidPauseEvent event) {
        if(log)
            Log.d(TAG, "onEvent(DidPauseEvent)");
        bufferingDidSetVideoBasedStopped();
    }

    public void onEvent(ProgressEvent event) {
        if(log)
            Log.d(TAG, "onEvent(ProgressEvent) " + event);
        // Progress counts only while the DidSetVideo-based flag is set. Otherwise positions are
        // neither compared nor stored.
        if(bufferingDidSetVideoBased){
            Integer playheadPositionNew = event.getPlayheadPosition();

            // The first non-null position becomes the baseline and later ones are compared with
            // it. Baseline 1000 then 1500 means playback moved, so DidSetVideo-based buffering
            // ends; 1000 again keeps it. A null position replaces the baseline with null.
            if(playheadPosition != null && playheadPositionNew != null){
                boolean progresing = playheadPosition < playheadPositionNew;
                if(progresing){
                    bufferingDidSetVideoBasedStopped();
                }
            }else{
                playheadPosition = playheadPositionNew;
            }
        }
    }

    /**
     * Clears only the DidSetVideo-based source. Standard buffer events can still keep buffering
     * true.
     */
    private void bufferingDidSetVideoBasedStopped(){
        bufferingDidSetVideoBased = false;
        playheadPosition = null;
        resetState();
    }
}
