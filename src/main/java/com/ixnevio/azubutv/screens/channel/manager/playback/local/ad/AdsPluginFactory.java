package com.ixnevio.azubutv.screens.channel.manager.playback.local.ad;

import android.os.SystemClock;

import com.ixnevio.azubutv.dto.AdsConfigurationDTO;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.ad.url.AdURLBuilder;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.BrightcoveEventDispatcher;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnAdCompleteListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnAdFailListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnAdStartListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnAdsManagerListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnAdsRequestListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnCuePointListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnID3TagListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnSetVideoListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnWillResumeContentListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.ixnevio.azubutv.utils.Log;
import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.ima.GoogleIMAVideoAdPlayer;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the ad plugin for one video. Each plugin registers its own event listeners in its
 * constructor, and recycle() removes them.
 */
public class AdsPluginFactory {

    /**
     * Flag indicating pre-roll should be skipped
     */
    public static final int FLAG_SKIP_PREROLL = 1 << 0;

    private AdsPluginFactory() {

    }

    /**
     * Checks run in a fixed order. Ad rules win over pods, pods win over custom time-based ads,
     * and ID3 tags are the fallback when no mode is enabled. Reordering these checks changes which
     * plugin a video gets when several modes are enabled. A null selector throws before any plugin
     * is built.
     */
    public static AdsPlugin createAdPugin(BrightcoveExoPlayerTextureVideoView videoView,
                                          VideoSelector video,
                                          BrightcoveEventDispatcher eventsDispatcher,
                                          GoogleIMAComponent googleIMAComponent,
                                          int flags) {
        if (video == null) {
            throw new NullPointerException("try createAdPugin with null VideoSelector!");
        }

        if (video.isUseAdRules()) {
            return new AdsPluginAdRules(video, videoView, eventsDispatcher, googleIMAComponent, flags);
        } else if (video.isUsePods()) {
            return new AdsPluginPods(video, videoView, eventsDispatcher, googleIMAComponent, flags);
        } else if (video.isUseCustomTimeBasedEnabled()) {
            return new AdsPluginManualTimeBasedAds(video, videoView, eventsDispatcher, googleIMAComponent, flags);
        } else {
            return new AdsPluginID3Tags(video, videoView, eventsDispatcher, googleIMAComponent, flags);
        }

    }


    /**
     * Holds the ad-break counters that are written into each ad tag URL. Subclasses decide when
     * those counters change.
     */
    public static abstract class AdsPlugin implements OnAdsRequestListener {
        protected static final String TAG = "AdsPlugin";
        protected static final String AD_CUE_POINT = "ad";
        protected static final int MAX_AD_DURATION = 30000;
        protected static final int MIN_AD_DURATION = 0;

        //flags
        protected int flags;

        //requested values
        protected int requestedDuration = 0; //seconds
        /**
         * requestedDuration and fulfilledDuration are compared directly in isWeNeedMoreAds(). Both
         * must therefore be counted in the same unit.
         */
        protected int fulfilledDuration = 0; //seconds
        protected CuePoint.PositionType lastCuePointPosition;
        protected int midrollNumber;
        /**
         * podNumber and midrollNumber are never cleared by resetCounters(), so they keep counting
         * across breaks for the life of the plugin.
         */
        public int podNumber;
        protected int adNumber;
        /**
         * Zero means the break is not time-boxed. A positive value is an absolute
         * SystemClock.uptimeMillis() deadline, which switches isWeNeedMoreAds() from duration
         * counting to the clock.
         */
        protected long breakEnd = 0; //millis

        protected GoogleIMAComponent googleIMAComponent;
        protected BrightcoveExoPlayerTextureVideoView videoView;
        protected BrightcoveEventDispatcher eventsDispatcher;
        protected String[] adUrls;

        protected AdsConfigurationDTO adsConfig;
        protected boolean adFailPause;

        private AdsPlugin(VideoSelector video,
                          BrightcoveExoPlayerTextureVideoView videoView,
                          BrightcoveEventDispatcher eventsDispatcher,
                          GoogleIMAComponent googleIMAComponent,
                          int flags) {

            this.adUrls = video.getAdsUrls();
            this.adsConfig = video.getAdsConfig();
            this.videoView = videoView;
            this.eventsDispatcher = eventsDispatcher;
            this.googleIMAComponent = googleIMAComponent;
            this.flags = flags;
        }

        protected abstract void setupGoogleIMA();

        protected void registerEventsListener() {
            //Register for Ad Request Event
            eventsDispatcher.registerAdsRequestListener(this);

        }

        /**
         * Answers the dispatcher's ads-request event. It builds a fresh display container around
         * the IMA ad player and this video view, puts one request per ad URL on the event, and
         * sends it back through respondEvent.
         */
        @Override
        public void onAdsRequest(Event event, BrightcoveEventDispatcher eventsDispatcher) {

            ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();

            AdDisplayContainer adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
            GoogleIMAVideoAdPlayer googleIMAVideoAdPlayer = googleIMAComponent.getVideoAdPlayer();
            adDisplayContainer.setPlayer(googleIMAVideoAdPlayer);
            adDisplayContainer.setAdContainer(videoView);


            //Prepare the AdsRequest and set it on the event for
            //processing by the Google IMA Plugin
            ArrayList<AdsRequest> adsRequests = prepareAdsRequest(imaSdkFactory, adDisplayContainer);

            //Set the Ads requests on the Event
            event.properties.put("adsRequests", adsRequests);

            //Send response back to Event Dispatcher
            eventsDispatcher.respondEvent(event);
        }

        /**
         * Builds one request for each configured URL, in the same order as the URLs. The base
         * version sends the URLs unchanged.
         */
        protected ArrayList<AdsRequest> prepareAdsRequest(ImaSdkFactory imaSdkFactory,
                                                          AdDisplayContainer adDisplayContainer) {

            ArrayList<AdsRequest> adsRequests = new ArrayList<>(adUrls.length);
            for (String adURL : adUrls) {
                AdsRequest adsRequest = imaSdkFactory.createAdsRequest();

                adsRequest.setAdTagUrl(adURL);

                adsRequest.setAdDisplayContainer(adDisplayContainer);

                adsRequests.add(adsRequest);
            }

            return adsRequests;
        }

        /**
         * Request to pause the ad
         */
        public void pauseAd() {

            // While adFailPause is set, pause and resume requests are ignored so the ad player is
            // left as it is.
            if (!adFailPause && googleIMAComponent != null && googleIMAComponent.getVideoAdPlayer() != null) {
                googleIMAComponent.getVideoAdPlayer().pauseAd();
            }
        }

        /**
         * Request to resume ad
         */
        public void resumeAd() {

            if (!adFailPause && googleIMAComponent != null && googleIMAComponent.getVideoAdPlayer() != null) {
                googleIMAComponent.getVideoAdPlayer().resumeAd();
            }
        }

        /**
         * Request to load the ad to the player
         */
        public void initializeAdsRequests() {
            if (googleIMAComponent != null) {
                googleIMAComponent.initializeAdsRequests();
            }
        }

        /**
         * Stops any running ad before dropping the component. After this, isReadyForAds() returns
         * false, so later cue-point events do nothing. eventsDispatcher is still used here and
         * must not be null.
         */
        public void recycle() {
            if (googleIMAComponent != null) {

                GoogleIMAVideoAdPlayer googleIMAVideoAdPlayer = googleIMAComponent.getVideoAdPlayer();

                /**
                 * if the ad player is not null
                 */
                if (googleIMAVideoAdPlayer != null) {
                    googleIMAVideoAdPlayer.stopAd();
                }

                googleIMAComponent = null;
            }

            videoView = null;

            //unregister the google ima ads request listener
            eventsDispatcher.unregisterAdsRequestListener(this);

        }

        protected boolean isReadyForAds() {
            return googleIMAComponent != null && adsConfig != null && adsConfig.isMonetizationOn();
        }

        /**
         * A time-boxed break ends by the clock and ignores how many ads have played. For example,
         * with 900 ms left, integer division gives 0 seconds, so no further ad is requested.
         */
        protected boolean isWeNeedMoreAds() {
            if (breakEnd > 0) {
                return getBreakendSecondsLeft() > 0;
            } else {
                return fulfilledDuration < requestedDuration;
            }
        }

        /**
         * Turns negative once the deadline has passed. Because uptimeMillis stops while the device
         * is in deep sleep, the deadline moves with it.
         */
        protected long getBreakendSecondsLeft() {
            return (breakEnd - SystemClock.uptimeMillis()) / 1000;
        }

        /**
         * adNumber is increased before the cuePoint event is emitted. That way the next ad request
         * built from this event carries the new ad position.
         */
        protected void getNextAd() {

            adNumber += 1;

            eventsDispatcher.emitEvent("cuePoint");

        }

        /**
         * Only the per-break counters are cleared. The pod number, mid-roll number and last
         * position are kept.
         */
        protected void resetCounters() {
            fulfilledDuration = 0;
            requestedDuration = 0;
            adNumber = 0;
            breakEnd = 0;
        }

        protected boolean isSkipPreroll() {
            return (flags & FLAG_SKIP_PREROLL) != 0;
        }

        public GoogleIMAComponent getGoogleIMAComponent() {
            return googleIMAComponent;
        }
    }

    /**
     * Plugin driven by cue points. It schedules pre-roll, post-roll and fixed-interval mid-roll
     * breaks from the ads configuration, and fills each break ad by ad.
     */
    private static class AdsPluginManualTimeBasedAds extends AdsPlugin implements OnSetVideoListener,
            OnCuePointListener,
            OnAdStartListener,
            OnAdCompleteListener {
        protected static final String TAG = "AdsPluginManualTimeBasedAds";
        private static final String DURATION_PARAM_CUE_POINT = "duration";

        private AdsPluginManualTimeBasedAds(VideoSelector video,
                                            BrightcoveExoPlayerTextureVideoView videoView,
                                            BrightcoveEventDispatcher eventsDispatcher,
                                            GoogleIMAComponent googleIMAComponent,
                                            int flag) {
            // Listeners are registered before setupGoogleIMA(). When no component is passed in, a
            // new one is built from videoView, so videoView must not be null here.
            super(video, videoView, eventsDispatcher, googleIMAComponent, flag);
            registerEventsListener();
            setupGoogleIMA();
        }

        @Override
        protected void registerEventsListener() {
            super.registerEventsListener();
            //Register for Input Video Source has been set and processing can begin event
            eventsDispatcher.registerSetVideoListener(this);

            // Register for Cue Point Event
            eventsDispatcher.registerCuePointListener(this);

            // Register for Ad Event
            eventsDispatcher.registerAdStartListener(this);

            // Register for Ad Complete Event
            eventsDispatcher.registerAdCompleteListener(this);
        }

        @Override
        public void recycle() {
            super.recycle();
            eventsDispatcher.unregisterSetVideoListener(this);

            eventsDispatcher.unregisterCuePointListener(this);

            eventsDispatcher.unregisterAdStartListener(this);

            eventsDispatcher.unregisterAdCompleteListener(this);
        }

        @Override
        protected void setupGoogleIMA() {
            if (googleIMAComponent == null) {
                /* Create the GoogleIMAComponent here */
                googleIMAComponent = new GoogleIMAComponent(videoView, videoView.getEventEmitter());
            } else {
                // A component passed in may have been used in ad-rules mode. It is switched back
                // so cue points drive the breaks.
                googleIMAComponent.useAdRules(false);
            }
        }

        @Override
        protected ArrayList<AdsRequest> prepareAdsRequest(ImaSdkFactory imaSdkFactory,
                                                          AdDisplayContainer adDisplayContainer) {

            ArrayList<AdsRequest> adsRequests = new ArrayList<>(adUrls.length);
            for (String adURL : adUrls) {
                AdsRequest adsRequest = imaSdkFactory.createAdsRequest();

                String url = completeAdUrlSafe(adURL);
                Log.d(TAG, "request url - " + url);

                adsRequest.setAdTagUrl(url);

                adsRequest.setAdDisplayContainer(adDisplayContainer);

                adsRequests.add(adsRequest);
            }

            return adsRequests;
        }

        /**
         * If the URL cannot be completed, the raw tag URL is used so the ad is still requested.
         * The report is limited to once per 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms (one week).
         * That value still fits in an int.
         */
        private String completeAdUrlSafe(String adURL) {
            try {
                return completeAdUrl(adURL);
            } catch (Exception ex) {
                Log.wtfWithCooldown("AdUrlCompletionErrorTimeBased", 7 * 24 * 60 * 60 * 1000, new Exception("Failed to complete ad url: " + adURL));
            }
            return adURL;
        }

        /**
         * Every value written into the URL comes from the most recent onCuePoint() and
         * getNextAd(). Requests built before any cue point carry a null position and zero
         * counters.
         */
        private String completeAdUrl(String adURL) {
            AdURLBuilder urlBuilder = new AdURLBuilder(adURL);
            /* usually it is expected to be less then 30 seconds, if we asking for longer ads, we should handle them like that*/
            urlBuilder.setAdDuration(MIN_AD_DURATION, MAX_AD_DURATION);
            urlBuilder
                    // Value indicating the position type of this ad (pre-roll, mid-roll or post-roll).
                   .setPositionType(lastCuePointPosition)
                    // the pod number
                   .setPodNumber(podNumber)
                    // the midroll position counter, increment only on Output Video Source when cue point position type is mid-roll
                   .setMidrollNumber(lastCuePointPosition, midrollNumber)

                   .setAdPosition(adNumber);


            return urlBuilder.toString();
        }


        @Override
        public void onSetStartVideo(Event event) {
            // The pre-roll is sent as a BEFORE cue point. Its properties carry no duration, so
            // requestedDuration keeps its previous value.
            if (isReadyForAds() && adsConfig.isPreAdvertising()) {
                if(!isSkipPreroll()){
                        /* if is pre advertising enabled, send event Input video source has been set and processing
                  can begin. A pre-roll cue point is generated here and sent on the event.
                 */

                    // Create position cue point
                    String type = AD_CUE_POINT;
                    Map<String, Object> properties = new HashMap<>();
                    CuePoint cuePoint =
                            new CuePoint(CuePoint.PositionType.BEFORE, type, properties);

                    // Send the cue point
                    Map<String, Object> responseEventProperties = new HashMap<>();
                    responseEventProperties.put("cue_point", cuePoint);
                    eventsDispatcher.emitEvent("setCuePoint", responseEventProperties);
                }
            }
        }

        @Override
        public void onSetCompleteVideo(Event event) {
            // Besides the post-roll, this schedules every mid-roll once the source is set. Each
            // mid-roll carries the configured break length under "duration", and onCuePoint()
            // reads that back as requestedDuration.
            if (isReadyForAds() && adsConfig.isPostAdvertising()) {
                /* Only if the post advertising is enabled, the player will send
                   done with source after the current video ends, this event will
                   mark the end of the video and will generate a post roll ad
                   break after it
                 */

                String type = AD_CUE_POINT;
                Map<String, Object> properties = new HashMap<>();
                CuePoint cuePoint =
                        new CuePoint(CuePoint.PositionType.AFTER, type, properties);

                // Send cue point
                Map<String, Object> responseEventProperties = new HashMap<>();
                responseEventProperties.put("cue_point", cuePoint);
                eventsDispatcher.emitEvent("setCuePoint", responseEventProperties);
            }

            final int duration = videoView.getDuration();
            if (isReadyForAds() && adsConfig.isTimebasedAdvertising() && duration > adsConfig.getTimeMidAdvertisingIteration()) {
                // Mid-roll positions are whole multiples of the configured iteration, counted in
                // milliseconds and strictly before the end. For example, an iteration of 600 and a
                // duration of 1,800,000 give cue points at 600000 and 1200000. The compound +=
                // narrows the long step back to int.
                for (int time = (int) (adsConfig.getTimeMidAdvertisingIteration() * 1000L); time < duration; time += adsConfig.getTimeMidAdvertisingIteration() * 1000L) {
                    String type = AD_CUE_POINT;
                    Map<String, Object> properties = new HashMap<>();
                    properties.put(DURATION_PARAM_CUE_POINT, adsConfig.getTimeMidAdvertisingLength());
                    CuePoint cuePoint =
                            new CuePoint(time, type, properties);

                    // Send cue point
                    Map<String, Object> responseEventProperties = new HashMap<>();
                    responseEventProperties.put("cue_point", cuePoint);
                    eventsDispatcher.emitEvent("setCuePoint", responseEventProperties);
                }
            }
        }

        @Override
        public void onCuePoint(CuePoint cuePoint) {

            // The first ad of a break is numbered 1. getNextAd() counts up from there.
            if (adNumber == 0) {
                adNumber = 1;
            }

            if (cuePoint != null) {
                // get timecue from the cuePoint property
                if (cuePoint.getIntegerProperty(DURATION_PARAM_CUE_POINT) != null) {
                    // A cue point without a duration keeps the previous requested duration.
                    requestedDuration = cuePoint.getIntegerProperty(DURATION_PARAM_CUE_POINT);
                }

                // get the position type for the timecue
                if (cuePoint.getPositionType() != null) {
                    lastCuePointPosition = cuePoint.getPositionType();
                    // Only cue points with an explicit position start a new pod. Cue points
                    // without a position are treated as mid-rolls but do not add a pod.
                    podNumber += 1;
                } else {
                    lastCuePointPosition = CuePoint.PositionType.POINT_IN_TIME;
                }

                if (CuePoint.PositionType.POINT_IN_TIME == lastCuePointPosition) {
                    midrollNumber += 1;
                }

            }

        }


        @Override
        public void onCompleteAd() {
            // Keeps requesting ads until the break is filled. Once it is, the per-break counters
            // are cleared for the next break.
            if (isWeNeedMoreAds()) {
                getNextAd();
            } else {
                resetCounters();
            }
        }

        @Override
        public void onStartAd(AdEvent event) {
            if (event != null) {
                // Every started ad counts toward the break, whether or not it completes.
                fulfilledDuration += (int) event.getAd().getDuration();
            } else {
                Log.e(TAG, "AdEvent not available");
                //lets plan for the worse and use MAX
                fulfilledDuration += MAX_AD_DURATION;
            }
        }
    }

    /**
     * Plugin driven by cue points that asks for a whole pod per break. The break length goes into
     * the URL as a pod duration instead of being filled ad by ad.
     */
    private static class AdsPluginPods extends AdsPlugin implements OnSetVideoListener,
            OnCuePointListener {
        protected static final String TAG = "AdsPluginID3TagsPods";
        private static final String DURATION_PARAM_CUE_POINT = "duration";

        private AdsPluginPods(VideoSelector video,
                              BrightcoveExoPlayerTextureVideoView videoView,
                              BrightcoveEventDispatcher eventsDispatcher,
                              GoogleIMAComponent googleIMAComponent,
                              int flags) {
            super(video, videoView, eventsDispatcher, googleIMAComponent, flags);
            registerEventsListener();
            setupGoogleIMA();
        }

        @Override
        protected void registerEventsListener() {
            super.registerEventsListener();
            //Register for Input Video Source has been set and processing can begin event
            eventsDispatcher.registerSetVideoListener(this);

            // Register for Cue Point Event
            eventsDispatcher.registerCuePointListener(this);
        }

        @Override
        public void recycle() {
            super.recycle();
            eventsDispatcher.unregisterSetVideoListener(this);

            eventsDispatcher.unregisterCuePointListener(this);

        }

        @Override
        protected void setupGoogleIMA() {
            if (googleIMAComponent == null) {
                /* Create the GoogleIMAComponent here */
                googleIMAComponent = new GoogleIMAComponent(videoView, videoView.getEventEmitter());
            } else {
                googleIMAComponent.useAdRules(false);
            }
        }

        @Override
        protected ArrayList<AdsRequest> prepareAdsRequest(ImaSdkFactory imaSdkFactory,
                                                          AdDisplayContainer adDisplayContainer) {

            ArrayList<AdsRequest> adsRequests = new ArrayList<>(adUrls.length);
            for (String adURL : adUrls) {
                AdsRequest adsRequest = imaSdkFactory.createAdsRequest();

                String url = completeAdUrlSafe(adURL);
                Log.d(TAG, "request url - " + url);

                adsRequest.setAdTagUrl(url);

                adsRequest.setAdDisplayContainer(adDisplayContainer);

                adsRequests.add(adsRequest);
            }

            return adsRequests;
        }

        private String completeAdUrlSafe(String adURL) {
            try {
                return completeAdUrl(adURL);
            } catch (Exception ex) {
                Log.wtfWithCooldown("AdUrlCompletionErrorPods", 7 * 24 * 60 * 60 * 1000, new Exception("Failed to complete ad url: " + adURL));
            }
            return adURL;
        }

        /**
         * Pod duration is sent in milliseconds, for example 90 → 90000. It is only added when a
         * duration was given.
         */
        private String completeAdUrl(String adURL) {
            AdURLBuilder urlBuilder = new AdURLBuilder(adURL);
            if (requestedDuration > 0) {
                urlBuilder.setPodDuration((int) (requestedDuration * 1000L));
            }
            /* usually it is expected to be less then 30 seconds, if we asking for longer ads, we should handle them like that*/
            urlBuilder.setAdDuration(MIN_AD_DURATION, MAX_AD_DURATION);
            urlBuilder
                    // Value indicating the position type of this ad (pre-roll, mid-roll or post-roll).
                    .setPositionType(lastCuePointPosition)
                    // the pod number
                    .setPodNumber(podNumber)
                    // the midroll position counter, increment only on Output Video Source when cue point position type is mid-roll
                    .setMidrollNumber(lastCuePointPosition, midrollNumber);

            // The duration is consumed once it has been written. A later request without a new cue
            // point therefore sends no pod duration, and when several URLs are built from one
            // request, only the first one carries it.
            requestedDuration = 0;


            return urlBuilder.toString();
        }


        @Override
        public void onSetStartVideo(Event event) {
            if (isReadyForAds()) {
                if (adsConfig.isPreAdvertising() && !isSkipPreroll()) {
                /* Only if the pre-advertising is enabled, the player will send
                   Input video source has been set and processing can begin. This event
                   will mark the start of the video and will generate a pre roll ad
                   break before it
                 */
                    String type = AD_CUE_POINT;
                    Map<String, Object> properties = new HashMap<>();
                    CuePoint cuePoint =
                            new CuePoint(CuePoint.PositionType.BEFORE, type, properties);

                    // Send the cue point
                    Map<String, Object> responseEventProperties = new HashMap<>();
                    responseEventProperties.put("cue_point", cuePoint);
                    eventsDispatcher.emitEvent("setCuePoint", responseEventProperties);
                }
            }
        }

        @Override
        public void onSetCompleteVideo(Event event) {
            if (isReadyForAds() && adsConfig.isPostAdvertising()) {
                /* Only if the post advertising is enabled, the player will send
                   done with source after the current video ends, this event will
                   mark the end of the video and will generate a post roll ad
                   break after it
                 */

                String type = AD_CUE_POINT;
                Map<String, Object> properties = new HashMap<>();
                CuePoint cuePoint =
                        new CuePoint(CuePoint.PositionType.AFTER, type, properties);

                // Send cue point
                Map<String, Object> responseEventProperties = new HashMap<>();
                responseEventProperties.put("cue_point", cuePoint);
                eventsDispatcher.emitEvent("setCuePoint", responseEventProperties);
            }
            // TimeBasedAdvertising
            final int duration = videoView.getDuration();
            // The same mid-roll scheduling as the time-based plugin: cue points at multiples of
            // the iteration, each carrying the configured break length.
            Log.d(TAG, "duration : " + duration);
            if (isReadyForAds() && adsConfig.isTimebasedAdvertising() && duration > adsConfig.getTimeMidAdvertisingIteration()) {
                for (int time = (int) (adsConfig.getTimeMidAdvertisingIteration() * 1000L); time < duration; time += adsConfig.getTimeMidAdvertisingIteration() * 1000L) {
                    String type = AD_CUE_POINT;
                    Map<String, Object> properties = new HashMap<>();
                    properties.put(DURATION_PARAM_CUE_POINT, adsConfig.getTimeMidAdvertisingLength());
                    CuePoint cuePoint =
                            new CuePoint(time, type, properties);

                    // Send cue point
                    Map<String, Object> responseEventProperties = new HashMap<>();
                    responseEventProperties.put("cue_point", cuePoint);
                    eventsDispatcher.emitEvent("setCuePoint", responseEventProperties);
                }
            }
        }

        /**
         * The pod number goes up on every call, including a null cue point and including pre-roll
         * and post-roll.
         */
        @Override
        public void onCuePoint(CuePoint cuePoint) {

            // pod number +1
            podNumber += 1;

            if (cuePoint != null) {
                // get timecue from the cuePoint property
                requestedDuration = cuePoint.getIntegerProperty(DURATION_PARAM_CUE_POINT) != null ? (int) cuePoint.getIntegerProperty(DURATION_PARAM_CUE_POINT) : 0;

                // get the position type for the timecue
                if (cuePoint.getPositionType() != null) {
                    lastCuePointPosition = cuePoint.getPositionType();
                } else {
                    lastCuePointPosition = CuePoint.PositionType.POINT_IN_TIME;
                }

                if (CuePoint.PositionType.POINT_IN_TIME == lastCuePointPosition) {
                /*
                    midroll position counter
                    increment only on cue point position type when type is mid-roll
                 */
                    midrollNumber += 1;
                }
            }

        }
    }

    /**
     * Fallback plugin. Mid-roll breaks start from ID3 tags in the stream that carry a JSON "time"
     * value, and each break runs until its clock deadline passes.
     */
    private static class AdsPluginID3Tags extends AdsPlugin implements OnWillResumeContentListener,
            OnSetVideoListener,
            OnID3TagListener,
            OnCuePointListener,
            OnAdStartListener,
            OnAdCompleteListener,
            OnAdFailListener {
        protected static final String TAG = "AdsPluginID3Tags";
        private static final int DELAY_COUNTDOWN = 10000;

        /**
         * Set only while a seek to the live edge is waiting for the next didPlay. recycle() clears
         * it so a pending listener does nothing.
         */
        private boolean willSeekToLive;

        private AdsPluginID3Tags(VideoSelector video,
                                 BrightcoveExoPlayerTextureVideoView videoView,
                                 BrightcoveEventDispatcher eventsDispatcher,
                                 GoogleIMAComponent googleIMAComponent,
                                 int flags) {

            super(video, videoView, eventsDispatcher, googleIMAComponent, flags);
            registerEventsListener();
            setupGoogleIMA();
        }

        @Override
        protected void registerEventsListener() {
            super.registerEventsListener();
            eventsDispatcher.registerID3TagListener(this);

            //Register for Input Video Source has been set and processing can begin event
            eventsDispatcher.registerSetVideoListener(this);

            /* Register for Ad Event
             * this |AdsPlugin| instance will handle the event.
             */
            eventsDispatcher.registerAdStartListener(this);

            /* Register for Ad Complete Event
             * this |AdsPlugin| instance will handle the event.
             */
            eventsDispatcher.registerAdCompleteListener(this);

            /* Register for Cue point Event
             * this |AdsPlugin| instance will handle the event.
             */
            eventsDispatcher.registerCuePointListener(this);

            // Register for Ad Fail Event
            // this |AdsPlugin| instance will handle the event.
            eventsDispatcher.registerAdFailListener(this);

              /* Register for Will Resume Content event,
       * this |AdsPlugin| instance will handle the event.
       */
            eventsDispatcher.registerWillResumeListener(this);
        }

        @Override
        public void recycle() {
            super.recycle();

            eventsDispatcher.unregisterID3TagListener(this);

            eventsDispatcher.unregisterSetVideoListener(this);

            eventsDispatcher.unregisterAdStartListener(this);

            eventsDispatcher.unregisterAdCompleteListener(this);

            eventsDispatcher.unregisterCuePointListener(this);

            eventsDispatcher.unregisterAdFailListener(this);

            eventsDispatcher.unregisterWillResumeListener(this);

            willSeekToLive = false;
        }

        @Override
        protected void setupGoogleIMA() {
            if (googleIMAComponent == null) {
                /* Create the GoogleIMAComponent here */
                googleIMAComponent = new GoogleIMAComponent(videoView, videoView.getEventEmitter());
            } else {
                googleIMAComponent.useAdRules(false);
            }
        }

        @Override
        protected ArrayList<AdsRequest> prepareAdsRequest(ImaSdkFactory imaSdkFactory,
                                                          AdDisplayContainer adDisplayContainer) {

            ArrayList<AdsRequest> adsRequests = new ArrayList<>(adUrls.length);
            for (String adURL : adUrls) {
                AdsRequest adsRequest = imaSdkFactory.createAdsRequest();

                String url = completeAdUrlSafe(adURL);
                Log.d(TAG, "request url - " + url);

                adsRequest.setAdTagUrl(url);

                adsRequest.setAdDisplayContainer(adDisplayContainer);

                adsRequests.add(adsRequest);
            }

            return adsRequests;
        }

        private String completeAdUrlSafe(String adURL) {
            try {
                return completeAdUrl(adURL);
            } catch (Exception ex) {
                Log.wtfWithCooldown("AdUrlCompletionErrorID3Tags", 7 * 24 * 60 * 60 * 1000, new Exception("Failed to complete ad url: " + adURL));
            }
            return adURL;
        }

        private String completeAdUrl(String adURL) {
            AdURLBuilder urlBuilder = new AdURLBuilder(adURL);
            appendAdDuration(urlBuilder);
            urlBuilder
                    .setPositionType(lastCuePointPosition)
                    .setPodNumber(podNumber)
                    .setMidrollNumber(lastCuePointPosition, midrollNumber)
                    .setAdPosition(adNumber);

            return urlBuilder.toString();
        }

        /**
         * The longest ad allowed is whatever is left of the requested break, in milliseconds. For
         * example, 60 requested and 25 fulfilled gives 35000. With no requested duration, the
         * fixed 30000 ceiling is used.
         */
        private void appendAdDuration(AdURLBuilder urlBuilder) {
            int desc = requestedDuration - fulfilledDuration;
            if (requestedDuration > 0) {
                int duration = (int) (desc * 1000L);
                urlBuilder
                        .setAdDuration(MIN_AD_DURATION, duration);
            } else {
                urlBuilder
                        /* usually it is expected to be less then 30 seconds, if we asking for longer ads, we should handle them like that*/
                        .setAdDuration(MIN_AD_DURATION, MAX_AD_DURATION);
            }
        }

        /**
         * A tag without a usable duration is ignored. A valid one opens a mid-roll break that ends
         * at now + duration × 1000 ms, for example 60 → now + 60000, and counts a new pod and
         * mid-roll before the ad request is triggered.
         */
        @Override
        public void onID3Tag(TxxxFrame tagObj) {

            // get requested ad duration
            Integer _duration = extractAdDuration(tagObj);
            if (_duration != null) {
                requestedDuration = _duration;
                //break out on time base,
                breakEnd = SystemClock.uptimeMillis();
                breakEnd += requestedDuration * 1000L;
                midrollNumber += 1;
                podNumber += 1;

                // The pod and mid-roll counters are already increased above. onCuePoint() only
                // increases the pod number for BEFORE and AFTER, so this break is not counted
                // twice.
                eventsDispatcher.emitEvent("cuePoint");
            }

        }

        @Override
        public void onSetStartVideo(Event event) {
            if (isReadyForAds()) {
                if (adsConfig.isPreAdvertising() && !isSkipPreroll()) {
                /* Only if the pre-advertising is enabled, the player will send
                   Input video source has been set and processing can begin. This event
                   will mark the start of the video and will generate a pre roll ad
                   break before it
                 */
                    String type = AD_CUE_POINT;
                    Map<String, Object> properties = new HashMap<>();
                    CuePoint cuePoint =
                            new CuePoint(CuePoint.PositionType.BEFORE, type, properties);

                    // Send the cue point
                    Map<String, Object> responseEventProperties = new HashMap<>();
                    responseEventProperties.put("cue_point", cuePoint);
                    eventsDispatcher.emitEvent("setCuePoint", responseEventProperties);
                }
            }
        }

        @Override
        public void onSetCompleteVideo(Event event) {
            // This plugin schedules no interval mid-rolls; only the post-roll is emitted here.
            if (isReadyForAds() && adsConfig.isPostAdvertising()) {
                /* Only if the post advertising is enabled, the player will send
                   done with source after the current video ends, this event will
                   mark the end of the video and will generate a post roll ad
                   break after it
                 */

                String type = AD_CUE_POINT;
                Map<String, Object> properties = new HashMap<>();
                CuePoint cuePoint =
                        new CuePoint(CuePoint.PositionType.AFTER, type, properties);

                // Send cue point
                Map<String, Object> responseEventProperties = new HashMap<>();
                responseEventProperties.put("cue_point", cuePoint);
                eventsDispatcher.emitEvent("setCuePoint", responseEventProperties);
            }
        }

        @Override
        public void onStartAd(AdEvent event) {

            // Ads started while adFailPause is set do not count toward the break.
            if (!adFailPause) {
                if (event != null) {
                    fulfilledDuration += (int) event.getAd().getDuration();
                } else {
                    Log.e(TAG, "AdEvent not available");
                    //lets plan for the worse and use MAX
                    fulfilledDuration += MAX_AD_DURATION / 1000;
                }
            }
        }

        @Override
        public void onCompleteAd() {
            if (!adFailPause) {
                // While the clock deadline has not passed, ads keep being requested. After the
                // last one, a mid-roll on a live stream restarts playback and jumps to the live
                // edge.
                if (isWeNeedMoreAds()) {
                    /* If there are more ads to be loaded, resume loading
                     * new ads
                     */
                    getNextAd();
                } else {
                    /* we have entered as live stream, so that we must seek to live
                   */
                    resetCounters();
                    if (CuePoint.PositionType.POINT_IN_TIME == lastCuePointPosition) {
                        resumeFromLive();
                    }
                }
            }

        }

        /**
         * The seek waits until playback has actually started again. The once-listener removes
         * itself after the first didPlay.
         */
        private void resumeFromLive() {
            videoView.start();
            willSeekToLive = true;
            videoView.getEventEmitter().once("didPlay", new EventListener() {
                @Override
                public void processEvent(Event event) {
                    if (willSeekToLive) {
                        videoView.seekToLive();
                        willSeekToLive = false;
                    }
                }
            });
        }

        @Override
        public void onCuePoint(CuePoint cuePoint) {
            if (adNumber == 0) {
                adNumber = 1;
            }

            // A cue point that is null or has no position is treated as an ID3 mid-roll.
            if (cuePoint != null && cuePoint.getPositionType() != null) {
                lastCuePointPosition = cuePoint.getPositionType();
            } else {
                lastCuePointPosition = CuePoint.PositionType.POINT_IN_TIME;
            }

            if (CuePoint.PositionType.BEFORE == lastCuePointPosition || CuePoint.PositionType.AFTER == lastCuePointPosition) {
                podNumber += 1;
            }

        }


        @Override
        public void onAdFail() {

        }

        private Integer extractAdDuration(TxxxFrame tagObj) {
            String rawData = tagObj.value;
            Log.d(TAG, "processEvent ID3_TAG " + tagObj.value);
            return parseRequestedDurationID3Tag(rawData);
        }

        /**
         * While adFailPause is set, content is kept from resuming by stopping the event and
         * cancelling its default action.
         */
        @Override
        public void onWillResumeEvent(Event event) {
            if (adFailPause) {
                Log.d(TAG, "Blocking WILL_RESUME_CONTENT as the break is not yet over.");
                event.stopPropagation();
                event.preventDefault();
            }
        }

        /**
         * Takes the text from the first '{' to the last '}' and reads "time" as a number, cut down
         * to whole units, for example 29.9 → 29. It returns null when there are no braces, the
         * JSON is invalid, or "time" is missing. A null tag value throws.
         */
        protected Integer parseRequestedDurationID3Tag(String data) {
            int jsonStart = data.indexOf('{');
            int jsonEnd = data.lastIndexOf('}');
            // tag without a JSON payload carries no duration
            if (jsonStart < 0 || jsonEnd < jsonStart) {
                return null;
            }
            String jString = data.substring(jsonStart, jsonEnd + 1);

            JSONObject jObject = null;
            try {
                jObject = new JSONObject(jString);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }

            Integer requestedDuration = null;
            if (jObject != null) {
                try {
                    requestedDuration = (int) jObject.getDouble("time");
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return requestedDuration;
        }
    }

    /**
     * Plugin that lets IMA ad rules schedule every break. It does not emit cue points or track
     * counters itself.
     */
    static class AdsPluginAdRules extends AdsPlugin implements OnSetVideoListener, OnAdsManagerListener {
        protected static final String TAG = "AdsPluginAdRules";

        private AdsPluginAdRules(VideoSelector video,
                                 BrightcoveExoPlayerTextureVideoView videoView,
                                 BrightcoveEventDispatcher eventsDispatcher,
                                 GoogleIMAComponent googleIMAComponent,
                                 int flag) {
            super(video, videoView, eventsDispatcher, googleIMAComponent, flag);
            registerEventsListener();
            setupGoogleIMA();
        }

        @Override
        protected void registerEventsListener() {
            super.registerEventsListener();
            //Register for Input Video Source has been set and processing can begin event
            eventsDispatcher.registerSetVideoListener(this);


            //register for on ads manager loaded event
            eventsDispatcher.registerAdsManagerListener(this);
        }

        @Override
        public void recycle() {
            super.recycle();
            eventsDispatcher.unregisterSetVideoListener(this);

            eventsDispatcher.unregisterAdsManagerListener(this);
        }

        @Override
        protected void setupGoogleIMA() {
            if (googleIMAComponent == null) {
                /* Create the GoogleIMAComponent here with ad rules enabled */
                googleIMAComponent = new GoogleIMAComponent(videoView, videoView.getEventEmitter(), true);
            } else {
                // A component passed in is switched into ad-rules mode, so breaks come from the ad
                // response instead of cue points.
                googleIMAComponent.useAdRules(true);
            }
        }

        /**
         * No pre-roll cue point is emitted here. With ad rules on, the request is started from
         * onSetCompleteVideo().
         */
        @Override
        public void onSetStartVideo(Event event) {

        }

        @Override
        public void onSetCompleteVideo(Event event) {
            if (googleIMAComponent != null) {
                googleIMAComponent.initializeAdsRequests();
            }
        }

        /**
         * Content playback starts only once the ads manager has loaded.
         */
        @Override
        public void onAdsManagerLoaded() {
            videoView.start();
        }

    }

}
