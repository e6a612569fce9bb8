// Stand-in for the Brightcove IMA plugin's GoogleIMAComponent. On a "cuePoint" (cue-point mode) or
// initializeAdsRequests() (ad-rules mode) it asks the app for ads with an "adsRequestForVideo"
// request, as the plugin does. No ad server is contacted: every request completes with no ads, so
// content goes on ("adsManagerLoaded" in ad-rules mode, else "willResumeContent" and
// "didResumeContent").
package com.brightcove.ima;

import android.util.Log;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BaseVideoView;

import java.util.List;

public class GoogleIMAComponent {

    private static final String TAG = GoogleIMAComponent.class.getSimpleName();
    public static final String ADS_REQUESTS = "adsRequests";

    private final EventEmitter eventEmitter;
    private final GoogleIMAVideoAdPlayer videoAdPlayer = new GoogleIMAVideoAdPlayer();
    private boolean useAdRules;

    public GoogleIMAComponent(BaseVideoView videoView, EventEmitter eventEmitter) {
        this(videoView, eventEmitter, false);
    }

    public GoogleIMAComponent(BaseVideoView videoView, EventEmitter eventEmitter, boolean useAdRules) {
        this.eventEmitter = eventEmitter;
        this.useAdRules = useAdRules;
        eventEmitter.on("cuePoint", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (!GoogleIMAComponent.this.useAdRules) {
                    requestAds();
                }
            }
        });
    }

    public GoogleIMAVideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public void useAdRules(boolean useAdRules) {
        this.useAdRules = useAdRules;
    }

    public void initializeAdsRequests() {
        requestAds();
    }

    private void requestAds() {
        eventEmitter.request("adsRequestForVideo", null, new EventListener() {
            @Override
            public void processEvent(Event event) {
                Object requests = event.properties.get(ADS_REQUESTS);
                int count = requests instanceof List ? ((List<?>) requests).size() : 0;
                Log.i(TAG, "No ads served for " + count + " request(s): " + requests);
                if (useAdRules) {
                    eventEmitter.emit("adsManagerLoaded");
                } else {
                    eventEmitter.emit("willResumeContent");
                    eventEmitter.emit("didResumeContent");
                }
            }
        });
    }
}
