/*
 * Keeps the current HLS start offset for the playing URL and announces each change as an
 * HlsOffsetChangedEvent. A new URL cancels any running calculation, drops the offset to 0 and, for
 * URLs ending in .m3u8, starts an HlsOffsetCalculator whose result arrives later on the main
 * thread. Destroy events cancel the calculation in flight.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.hls;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.HlsOffsetChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.VideoUrlChangedEvent;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

public class HlsOffsetCalculationManager {
    private HlsOffsetCalculator hlsOffsetCalculator;
    private HlsDurationManager durationManager;
    private int offset;

    private final EventBus eventBus;

    public HlsOffsetCalculationManager(EventBus eventBus, HlsDurationManager durationManager) {
        this.durationManager = durationManager;
        this.eventBus = eventBus;
    }

    public int getOffset() {
        return offset;
    }

    public void onEvent(VideoUrlChangedEvent event) {
        resetOffset(event.url);
    }

    public void resetOffset(String url) {
        clear();

        // Resetting first means a non-HLS URL, or a failed calculation, leaves the offset at 0.
        updateOffset(0);
        if (!Tools.isNullOrEmpty(url) && url.endsWith(".m3u8")) {
            hlsOffsetCalculator = new HlsOffsetCalculator(url, new HlsOffsetCalculator.Listener() {
                @Override
                public void onSuccess(int offset) {
                    updateOffset(offset);
                }

                @Override
                public void onError() {
                }
            });

            hlsOffsetCalculator.start();
        }
    }

    private void updateOffset(int offset) {
        // Only real changes are posted: if the offset is already 0 and the calculator reports 0,
        // no event goes out.
        if (this.offset != offset) {
            this.offset = offset;

            eventBus.post(new HlsOffsetChangedEvent(offset));
        }
    }

    public void onEvent(OnDestroyEvent event) {
        clear();
    }

    public void clear() {
        if (hlsOffsetCalculator != null) {
            hlsOffsetCalculator.cancel();
            hlsOffsetCalculator = null;
        }
    }

    public HlsDurationManager getDurationManager() {
        return durationManager;
    }
}
