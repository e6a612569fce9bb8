/*
 * Wraps a Brightcove Event and turns its "playheadPosition" property into a nullable Integer, with
 * null for both a missing event and the -1 value.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove;

import android.text.format.DateUtils;

import com.ixnevio.azubutv.utils.Log;
import com.brightcove.player.event.Event;

import java.util.Random;

public class ProgressEvent {
    /**
     * May be null; every read goes through the null check in getPlayheadPosition.
     */
    private final Event event;

    public ProgressEvent(Event event) {
        this.event = event;
    }

    /**
     * @return null if event is null or value is -1 (what doesn't make sense)
     */
    public Integer getPlayheadPosition() {
        if ( event != null ) {
            Integer playheadPosition = event.getIntegerProperty("playheadPosition");
            // The sentinel -1 becomes null, so a property of 1500 returns 1500 while -1 returns
            // null.
            if (playheadPosition == -1) {
                playheadPosition = null;
            }
            return playheadPosition;
        } else {
            // nextInt(10000) == 1 holds on about one call in 10000, so only a small sample of
            // null-event reads is logged, further limited by a 28-day cooldown.
            if ( new Random().nextInt(10000) == 1 ) {
                String msg = "EventType.PROGRESS is null!";
                Log.wtfWithCooldown(msg, 28 * DateUtils.DAY_IN_MILLIS, new NullPointerException(msg));
            }
        }

        return null;
    }

    @Override
    public String toString() {
        // Calls getPlayheadPosition, so printing an instance with a null event can also trigger
        // the sampled log.
        return "ProgressEvent{" +
                "playheadPosition=" + getPlayheadPosition() +
                '}';
    }
}
