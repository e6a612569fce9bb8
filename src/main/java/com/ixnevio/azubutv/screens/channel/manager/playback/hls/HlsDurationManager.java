/*
 * Estimates the playback position of a live HLS stream as the playlist-derived start offset plus
 * the time the play stopwatch has run. Pause, seek-start and ad-start events suspend that
 * stopwatch and start a second one that measures the pause; play and seek-done events resume it
 * and clear the pause time. An offset change restarts the count from the new offset.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.hls;

import com.ixnevio.azubutv.screens.channel.event.ad.AdStartEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.HlsOffsetChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcDidSeekToEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcSeekToEvent;
import com.ixnevio.azubutv.utils.StopWatch;

public class HlsDurationManager {
    private static final String TAG = HlsDurationManager.class.getSimpleName();
    private int startValue;

    private static final int MAX_SEEK_VALUE = 1680000;

    private StopWatch playWatch = new StopWatch();
    private StopWatch pauseWatch = new StopWatch();

    public void init(int offset) {
        // Caps the start: offset 2000000 gives 1680000, offset 60000 stays 60000.
        startValue = MAX_SEEK_VALUE <= offset ? MAX_SEEK_VALUE : offset;
    }

    public void onEvent(HlsOffsetChangedEvent event) {
        init(event.offset);
        // Returning the stopwatch to state 0 makes the next play start it from zero instead of
        // resuming.
        playWatch.reset();
    }

    public void onEvent(DidPauseEvent event) {
        pause();
    }

    public void onEvent(DidPlayEvent event) {
        play();
    }

    public void onEvent(BcSeekToEvent event) {
        pause();
    }

    public void onEvent(BcDidSeekToEvent event) {
        play();
    }

    public void onEvent(AdStartEvent event) {
        pause();
    }

    // Running states: 0 = reset, 1 = running, 3 = suspended
    private void play() {
        if (playWatch.getRunningState() == 3)
            playWatch.resume();
        else if (playWatch.getRunningState() == 0)
            playWatch.start();

        // Playing clears the pause time, so getPauseDuration reports 0 until the next pause.
        pauseWatch.reset();
    }

    private void pause() {
        if (playWatch.getRunningState() == 1)
            playWatch.suspend();

        // Only a reset stopwatch is started, so repeated pause events keep timing from the first
        // one.
        if (pauseWatch.getRunningState() == 0)
            pauseWatch.start();
    }

    public int getDuration() {
        // With start 60000 and 5000 ms played, returns 65000.
        return startValue + (int) playWatch.getTime();
    }

    public int getPauseDuration() {
        return (int) pauseWatch.getTime();
    }

}
