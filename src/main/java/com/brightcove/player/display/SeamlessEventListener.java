/*
 * Turns the numeric callbacks of one VisualOn player into named events on the display component's
 * EventEmitter. Error ids become sourceNotPlayable. Completion, buffering, seek, size, open and
 * adaptive-streaming callbacks get their own handling. All other ids are forwarded raw as
 * seamlessEvent and logged by name where known. Several branches first check that this listener's
 * player is still the component's current player, so another player can finish opening or seeking
 * without reporting size, bitrate, prepare or seek results. The listener also writes playbackRate,
 * duration and segmentDuration straight into the component.
 */
package com.brightcove.player.display;

import android.util.Log;

import com.brightcove.player.event.EventEmitter;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;
import com.visualon.OSMPUtils.voOSChunkInfo;
import com.visualon.OSMPUtils.voOSDVRInfo;

import java.util.HashMap;
import java.util.Map;

class SeamlessEventListener implements voOSBasePlayer.onEventListener {

    private static final String TAG = SeamlessEventListener.class.getSimpleName();
    private SeamlessVideoDisplayComponent visualOnVideoDisplayComponent;
    /**
     * The player this listener serves. It is compared with the component's current player to tell
     * the active player from any other.
     */
    private voOSBasePlayer visualOnPlayer;

    /**
     * Set once by checkForFirstChunk and never reset here, so the first-chunk pause check runs at
     * most once per listener. Declared volatile so a write on one thread is seen by callbacks on
     * another.
     */
    private volatile boolean hasBufferedFirstChunk;

    SeamlessEventListener(SeamlessVideoDisplayComponent visualOnVideoDisplayComponent,
            voOSBasePlayer visualOnPlayer) {
        this.visualOnVideoDisplayComponent = visualOnVideoDisplayComponent;
        this.visualOnPlayer = visualOnPlayer;
    }

    /**
     * Reports the raw event id as errorCode. It does not check whether this player is the current
     * one, so errors from any player are reported.
     */
    private void onError(int errorCode) {
        Log.e(TAG, "Error seen while playing video. Error code: " + errorCode);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("video", visualOnVideoDisplayComponent.getCurrentVideo());
        properties.put("source", visualOnVideoDisplayComponent.getCurrentSource());
        properties.put("errorCode", errorCode);
        visualOnVideoDisplayComponent.getEventEmitter().emit("sourceNotPlayable", properties);
    }

    @Override
    public int onEvent(int eventID, int param1, int param2, Object obj) {
        EventEmitter eventEmitter = visualOnVideoDisplayComponent.getEventEmitter();
        // A new map is built for each callback. seamlessEvent adds its raw fields to this same
        // map.
        Map<String, Object> properties = new HashMap<String, Object>();
        switch (eventID) {
            // Player error events
            case -2147483636:
            case -2113929210:
            case -2113929209:
            case -2113929208:
            case -2113929207:
            case -2113929206:
            case -2113929203:
            case 33554444:
                // The event id itself is the error code. param1, param2 and obj are not reported.
                onError(eventID);
                break;
            case 1:
                // Set before emitting, so handlers of completed already see STOPPED. Unlike most
                // branches, this one has no current-player check.
                visualOnVideoDisplayComponent.playbackRate = SeamlessVideoDisplayComponent.PlaybackRate.STOPPED;
                properties.put("playheadPosition", visualOnPlayer.GetPos());
                properties.put("duration", visualOnPlayer.GetDuration());
                properties.put("video", visualOnVideoDisplayComponent.currentVideo);
                eventEmitter.emit("completed", properties);
                break;
            case 3:
                properties.put("video", visualOnVideoDisplayComponent.currentVideo);
                properties.put("source", visualOnVideoDisplayComponent.currentSource);
                eventEmitter.emit("videoStartBuff", properties);
                break;
            case 4:
                properties.put("video", visualOnVideoDisplayComponent.currentVideo);
                properties.put("source", visualOnVideoDisplayComponent.currentSource);
                eventEmitter.emit("videoStopBuff", properties);
                // The end of buffering is one of the two triggers for the first-chunk pause check.
                // A completed seek is the other.
                checkForFirstChunk();
                break;
            case 13:
                Log.v(TAG, "VOOSMP_CB_SeekComplete");
                checkForFirstChunk();
                // didSeekTo goes out only for the current player with a seek pending. The raw
                // seamlessEvent below is still forwarded for any player.
                if (visualOnPlayer.equals(visualOnVideoDisplayComponent.getSeamlessPlayer())) {
                    if (visualOnVideoDisplayComponent.hasPendingSeek()) {
                        visualOnVideoDisplayComponent.emitDidSeekToEvent();
                    }
                }
                seamlessEvent(eventID, param1, param2, obj, eventEmitter, properties);
                break;
            case 15:
                Log.v(TAG, "VOOSMP_CB_VideoSizeChanged");
                if (visualOnPlayer.equals(visualOnVideoDisplayComponent.getSeamlessPlayer())) {
                    // param1 and param2 are passed on as the two size values, and only for the
                    // current player.
                    visualOnVideoDisplayComponent.emitVideoSize(param1, param2);
                }
                break;
            case 33554448:
                Log.v(TAG, "VOOSMP_SRC_CB_Open_Finished");
                if (visualOnPlayer.equals(visualOnVideoDisplayComponent.getSeamlessPlayer())) {
                    // onPrepared is limited to the current player, but play is called for every
                    // player that finishes opening.
                    visualOnVideoDisplayComponent.onPrepared();
                }
                visualOnVideoDisplayComponent.play(visualOnPlayer, 0, true);
                break;
            case 33554480:
                Log.v(TAG, "VOOSMP_SRC_CB_Adaptive_Streaming_Info: param1 = " + param1);
                // param1 selects the kind of adaptive-streaming info: 1 is a bitrate change, 7 a
                // timeline change and 6 a chunk report. Any other value is only logged.
                if (param1 == 1) {
                    Log.v(TAG,
                            "VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE, bitrate = "
                                    + param2);
                    if (visualOnPlayer.equals(visualOnVideoDisplayComponent.getSeamlessPlayer())) {
                        properties.put("bitrate", param2);
                        eventEmitter.emit("bitrateChanged", properties);
                    }
                } else if (param1 == 7) {
                    // Timeline length changed: recompute the duration from the DVR range
                    voOSDVRInfo dvrInfo = (voOSDVRInfo) visualOnPlayer
                            .GetParam(50331669);
                    // Starts from GetDuration. When DVR info is present, a live stream uses the
                    // live time instead, and a non-live stream uses the end time only if it is
                    // positive. For example, a VOD with end time 0 keeps GetDuration. Both values
                    // are cast to int.
                    int currentDuration = visualOnPlayer.GetDuration();
                    if (dvrInfo != null) {
                        if (visualOnVideoDisplayComponent.isLive()) {
                            currentDuration = (int) dvrInfo.getLiveTime();
                        } else if (dvrInfo.getEndTime() > 0) {
                            currentDuration = (int) dvrInfo.getEndTime();
                        }
                    }
                    // Emits only on a real change, then stores the new value, so repeated equal
                    // reports emit once. For example, stored 60000 and new 65000 emits 65000 and
                    // stores it.
                    if (visualOnVideoDisplayComponent.duration != currentDuration) {
                        properties.put("video",
                                visualOnVideoDisplayComponent.getCurrentVideo());
                        properties.put("source",
                                visualOnVideoDisplayComponent.getCurrentSource());
                        properties.put("duration", currentDuration);
                        eventEmitter.emit("videoDurationChanged", properties);
                        visualOnVideoDisplayComponent.duration = currentDuration;
                    }
                } else if (param1 == 6) {
                    // For this kind, obj is cast to chunk info. Its duration in milliseconds
                    // becomes the component's segment duration.
                    voOSChunkInfo chunkInfo = (voOSChunkInfo) obj;
                    visualOnVideoDisplayComponent.segmentDuration = (int) chunkInfo.Duration();
                    Log.v(TAG, "segment duration = " + chunkInfo.Duration() + "ms");
                }
                break;
            default:
                // Unhandled ids are always forwarded raw. logOther then only names the known ones
                // in the log.
                seamlessEvent(eventID, param1, param2, obj, eventEmitter, properties);
                logOther(eventID, param1);
                break;
        }
        // Every callback returns 0, whatever the event.
        return 0;
    }

    /**
     * On the first call only, pauses this player unless it is the current player and the component
     * is PLAYING. Pause runs on a new thread, so the callback returns without waiting for it.
     */
    private void checkForFirstChunk() {
        if (!hasBufferedFirstChunk) {
            if (!visualOnPlayer.equals(visualOnVideoDisplayComponent.getSeamlessPlayer())
                    || visualOnVideoDisplayComponent.playbackRate != SeamlessVideoDisplayComponent.PlaybackRate.PLAYING) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        visualOnPlayer.Pause();
                    }

                }).start();
            }
            // Set whether or not a pause was started, so later buffering or seek callbacks skip
            // the check.
            hasBufferedFirstChunk = true;
        }
    }

    /**
     * Adds the raw id, both params and obj under fixed keys to the given map and emits it as
     * seamlessEvent. In the calls shown, the map is still empty beforehand.
     */
    private void seamlessEvent(int id, int param1, int param2, Object obj,
            EventEmitter eventEmitter, Map<String, Object> properties) {
        properties.put("id", id);
        properties.put("param1", param1);
        properties.put("param2", param2);
        properties.put("obj", obj);
        eventEmitter.emit("seamlessEvent", properties);
    }

    /**
     * Logging only. Ids not listed here are ignored without output.
     */
    private void logOther(int eventID, int param1) {
        switch (eventID) {
            case 2:
                Log.v(TAG, "VOOSMP_CB_BufferStatus");
                break;
            case 5:
                Log.v(TAG, "VOOSMP_CB_AudioStartBuff");
                break;
            case 6:
                Log.v(TAG, "VOOSMP_CB_AudioStopBuff");
                break;
            case 7:
                Log.v(TAG, "VOOSMP_CB_SourceBuffTime");
                break;
            case 14:
                Log.v(TAG, "VOOSMP_CB_VideoAspectRatio");
                break;
            case 17:
                Log.v(TAG, "VOOSMP_CB_Deblock");
                break;
            case 18:
                Log.v(TAG, "VOOSMP_CB_MediaTypeChanged");
                break;
            case 19:
                Log.v(TAG, "VOOSMP_CB_HWDecoderStatus");
                break;
            case -2147483632:
                Log.v(TAG, "VOOSMP_CB_CodecNotSupport");
                break;
            case 11:
                Log.v(TAG, "VOOSMP_CB_VideoFrameRate");
                break;
            case 8193:
                Log.v(TAG, "VOOSMP_CB_ClosedCaptionData");
                break;
            case 4113:
                Log.v(TAG, "VOOSMP_CB_BLUETOOTHHANDSET");
                break;
            case 20:
                Log.v(TAG, "VOOSMP_CB_AUTHENTICATION_RESPONSE");
                break;
            case -2113929202:
                Log.v(TAG, "VOOSMP_SRC_CB_Download_Fail_Waiting_Recover, param1 = " + param1);
                break;
            case 33554447:
                Log.v(TAG, "VOOSMP_SRC_CB_Download_Fail_Recover_Success, param1 = " + param1);
                break;
            case 33554443:
                Log.v(TAG, "VOOSMP_SRC_CB_BA_Happened, param1 = " + param1);
                break;
            default:
                break;
        }
    }
}
