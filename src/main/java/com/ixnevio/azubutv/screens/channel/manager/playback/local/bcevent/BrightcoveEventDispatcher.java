/*
 * Bridges one Brightcove video view's event emitter to in-app listener managers and, optionally,
 * the EventBus. The constructor binds a single listener to every name in EVENT_TYPES, so each such
 * event passes through dispatch(), which switches on the type string. Within one case the listener
 * managers are called first and the bus event is posted after, so bus subscribers always hear of
 * an event later than direct listeners. Several types reach only the bus, while
 * adsRequestForVideo, cuePoint and id3Tag reach only listeners. The emitEvent and respondEvent
 * methods push events back into the same emitter, which is how ad request listeners answer through
 * this dispatcher.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.screens.channel.event.playback.DidPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcDidSeekToEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcErrorEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcSeekToEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcSourceNotPlayableEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.DidChangeListEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.DidResumeContentEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.DidSetSourceEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.DidSetVideoEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.LocalPlaybackCompletedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ProgressEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.SetVideoEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.VideoDurationChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.VideoSizeKnownEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.WillResumeContentEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad.AdFailToPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad.AdManagerLoadedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad.DidCompleteAdEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad.DidStartAdEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.player.VideoStartBuffEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.player.VideoStopBuffEvent;
import com.ixnevio.azubutv.screens.channel.view.error.PlaybackError;
import com.ixnevio.azubutv.utils.Log;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.Map;

/**
 * Listens to the Brightcove event emitter of one video view and fans each player event out to the
 * registered On*Listener managers. While the event bus proxy is enabled, it also posts the
 * matching event on the EventBus.
 */
public class BrightcoveEventDispatcher {

    private static final String TAG = BrightcoveEventDispatcher.class.getSimpleName();

    /**
     * These are the only types subscribed in the constructor; a case in dispatch() whose type is
     * missing here is never reached, and a type listed here without a case falls to the default
     * branch and is dropped.
     */
    private static final String[] EVENT_TYPES = {
            "setVideo", "didSetVideo", "didSetSource", "progress", "videoDurationChanged",
            "videoSizeKnown", "seekTo", "didSeekTo", "didPlay", "didPause", "completed",
            "didChangeList", "willResumeContent", "didResumeContent", "error", "sourceNotPlayable",
            "videoStartBuff", "videoStopBuff", "adStarted", "adCompleted", "adError",
            "didFailToPlayAd", "adsManagerLoaded", "adsRequestForVideo", "cuePoint", "id3Tag"
    };

    /**
     * Taken from the video view once; subscriptions, emitEvent() and respondEvent() all go through
     * this same emitter.
     */
    private final EventEmitter eventEmitter;
    private final EventBus eventBus;
    /**
     * Starts false, so nothing reaches the bus until enableEventBusProxy(true) has been called.
     */
    private boolean eventBusProxyEnabled;

    /**
     * Shared by setVideo and didSetVideo; dispatch() passes the type string so its listeners can
     * tell the two apart.
     */
    private final OnSetVideoEventManager setVideoEventManager = new OnSetVideoEventManager();
    private final OnPlayEventManager playEventManager = new OnPlayEventManager();
    private final OnPausedEventManager pausedEventManager = new OnPausedEventManager();
    private final OnPlayListEventManager playListEventManager = new OnPlayListEventManager();
    private final OnErrorEventManager errorEventManager = new OnErrorEventManager();
    private final OnWillResumeEventManager willResumeEventManager = new OnWillResumeEventManager();
    private final OnAdStartEventManager adStartEventManager = new OnAdStartEventManager();
    /**
     * Ad complete and ad fail have no dedicated manager class; dispatch() walks these lists
     * itself, reading the protected listeners field from within the same package.
     */
    private final BrightcoveListenerManager<OnAdCompleteListener> adCompleteManager = new BrightcoveListenerManager<>();
    private final BrightcoveListenerManager<OnAdFailListener> adFailManager = new BrightcoveListenerManager<>();
    private final OnAdsManagerEventManager adsManagerEventManager = new OnAdsManagerEventManager();
    private final OnAdsRequestManager adsRequestManager = new OnAdsRequestManager();
    private final OnCuePointEventManager cuePointEventManager = new OnCuePointEventManager();
    private final OnID3TagEventManager id3TagEventManager = new OnID3TagEventManager();

    /**
     * One listener instance serves every subscribed type, so routing depends only on
     * event.getType() inside dispatch().
     */
    private final EventListener emitterListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            dispatch(event);
        }
    };

    public BrightcoveEventDispatcher(BrightcoveExoPlayerTextureVideoView videoView, EventBus eventBus) {
        this.eventEmitter = videoView.getEventEmitter();
        this.eventBus = eventBus;
        // Binding each name to the same listener means an event of a type not in the array is
        // never delivered here at all.
        for (String type : EVENT_TYPES) {
            eventEmitter.on(type, emitterListener);
        }
    }

    /**
     * Turns posting of player events on the EventBus on or off. The registered listeners are
     * notified either way.
     */
    public void enableEventBusProxy(boolean enable) {
        eventBusProxyEnabled = enable;
    }

    public void emitEvent(String type) {
        // An emitted type that is in EVENT_TYPES is also heard by emitterListener and goes through
        // dispatch() like any player event.
        eventEmitter.emit(type);
    }

    public void emitEvent(String type, Map<String, Object> properties) {
        eventEmitter.emit(type, properties);
    }

    /**
     * Answers a request event (such as "adsRequestForVideo") once its properties are filled in.
     */
    public void respondEvent(Event event) {
        // Pairs with adsRequestManager.notifyListeners(event, this), which gives ad request
        // listeners this dispatcher to answer through.
        eventEmitter.respond(event);
    }

    private void dispatch(Event event) {
        String type = event.getType();
        // A switch on a String throws NullPointerException for a null value, so every event
        // reaching here needs a non-null type.
        switch (type) {
            case "setVideo":
                // Listeners get the raw type and event; the bus gets SetVideoEvent with the event,
                // or DidSetVideoEvent with no data for didSetVideo.
                setVideoEventManager.notifyListeners(type, event);
                post(new SetVideoEvent(event));
                break;
            case "didSetVideo":
                setVideoEventManager.notifyListeners(type, event);
                post(new DidSetVideoEvent());
                break;
            case "didSetSource":
                // This type and the ones down to didSeekTo only reach the bus; no listener manager
                // hears them.
                post(new DidSetSourceEvent());
                break;
            case "progress":
                post(new ProgressEvent(event));
                break;
            case "videoDurationChanged":
                post(new VideoDurationChangedEvent(event));
                break;
            case "videoSizeKnown":
                post(new VideoSizeKnownEvent());
                break;
            case "seekTo":
                post(new BcSeekToEvent());
                break;
            case "didSeekTo":
                post(new BcDidSeekToEvent());
                break;
            case "didPlay":
                // Play and pause managers are called without arguments, so their listeners get no
                // event data.
                playEventManager.notifyListeners();
                post(new DidPlayEvent());
                break;
            case "didPause":
                pausedEventManager.notifyListeners();
                post(new DidPauseEvent());
                break;
            case "completed":
                // Completion goes to the bus only; no listener manager is told that playback
                // completed.
                post(new LocalPlaybackCompletedEvent());
                break;
            case "didChangeList":
                playListEventManager.notifyListeners();
                post(new DidChangeListEvent());
                break;
            case "willResumeContent":
                // The full event is handed on, so these listeners can read its properties before
                // content resumes.
                willResumeEventManager.notifyListeners(event);
                post(new WillResumeContentEvent());
                break;
            case "didResumeContent":
                post(new DidResumeContentEvent());
                break;
            case "error":
                // A generic player error is only logged and posted; errorEventManager is not
                // called here, so error listeners hear only sourceNotPlayable.
                Log.w(TAG, "Player error: " + event);
                post(new BcErrorEvent(event));
                break;
            case "sourceNotPlayable":
                // Listeners get the fixed PlaybackError.DEFAULT rather than details from the
                // event, while the bus event carries the raw event.
                errorEventManager.notifyListeners(PlaybackError.DEFAULT);
                post(new BcSourceNotPlayableEvent(event));
                break;
            case "videoStartBuff":
                post(new VideoStartBuffEvent());
                break;
            case "videoStopBuff":
                post(new VideoStopBuffEvent());
                break;
            case "adStarted":
                adStartEventManager.notifyListeners(event);
                post(new DidStartAdEvent());
                break;
            case "adCompleted":
                // The list is copy-on-write, so this loop walks a snapshot and a listener that
                // unregisters itself during the call does not disturb it.
                for (OnAdCompleteListener listener : adCompleteManager.listeners) {
                    listener.onCompleteAd();
                }
                post(new DidCompleteAdEvent());
                break;
            case "adError":
            // Both ad error types fall through to one handler, so fail listeners and bus
            // subscribers cannot tell them apart.
            case "didFailToPlayAd":
                for (OnAdFailListener listener : adFailManager.listeners) {
                    listener.onAdFail();
                }
                post(new AdFailToPlayEvent());
                break;
            case "adsManagerLoaded":
                adsManagerEventManager.notifyListeners();
                post(new AdManagerLoadedEvent());
                break;
            case "adsRequestForVideo":
                // No bus event is posted for ad requests; each listener receives the request event
                // and this dispatcher for answering via respondEvent().
                adsRequestManager.notifyListeners(event, this);
                break;
            case "cuePoint":
                // Cue points, like ID3 tags below, reach listeners only and never the bus.
                cuePointEventManager.notifyListeners(event);
                break;
            case "id3Tag":
                // The id3Frames property may hold a single frame or a collection;
                // notifyID3Frames() accepts either.
                notifyID3Frames(event.properties.get("id3Frames"));
                break;
            default:
                break;
        }
    }

    /**
     * Passes on each TXXX frame of the tag; other frame types are not used.
     */
    private void notifyID3Frames(Object frames) {
        // A missing property gives null, which fails both instanceof tests, so a tag without
        // frames notifies nobody.
        if (frames instanceof TxxxFrame) {
            id3TagEventManager.notifyListeners((TxxxFrame) frames);
        } else if (frames instanceof Collection) {
            // Entries that are not TXXX frames, nulls included, are skipped; the rest are passed
            // on one by one in the collection's iteration order.
            for (Object frame : (Collection<?>) frames) {
                if (frame instanceof TxxxFrame) {
                    id3TagEventManager.notifyListeners((TxxxFrame) frame);
                }
            }
        }
    }

    private void post(Object busEvent) {
        // The flag is read at each post, so toggling it takes effect from the very next event,
        // even between two events of one burst.
        if (eventBusProxyEnabled) {
            eventBus.post(busEvent);
        }
    }

    /**
     * Each register and unregister pair below only forwards to its manager; null and duplicate
     * handling is left to that manager.
     */
    public void registerSetVideoListener(OnSetVideoListener listener) {
        setVideoEventManager.register(listener);
    }

    public void unregisterSetVideoListener(OnSetVideoListener listener) {
        setVideoEventManager.unregister(listener);
    }

    public void registerPlayListener(OnPlayedListener listener) {
        playEventManager.register(listener);
    }

    public void unregisterPlayListener(OnPlayedListener listener) {
        playEventManager.unregister(listener);
    }

    public void registerPausedListener(OnPausedListener listener) {
        pausedEventManager.register(listener);
    }

    public void unregisterPausedListener(OnPausedListener listener) {
        pausedEventManager.unregister(listener);
    }

    public void registerPlayListListener(OnPlayListListener listener) {
        playListEventManager.register(listener);
    }

    public void unregisterPlayListListener(OnPlayListListener listener) {
        playListEventManager.unregister(listener);
    }

    public void registerErrorListener(OnErrorListener listener) {
        errorEventManager.register(listener);
    }

    public void unregisterErrorListener(OnErrorListener listener) {
        errorEventManager.unregister(listener);
    }

    public void registerWillResumeListener(OnWillResumeContentListener listener) {
        willResumeEventManager.register(listener);
    }

    public void unregisterWillResumeListener(OnWillResumeContentListener listener) {
        willResumeEventManager.unregister(listener);
    }

    public void registerAdStartListener(OnAdStartListener listener) {
        adStartEventManager.register(listener);
    }

    public void unregisterAdStartListener(OnAdStartListener listener) {
        adStartEventManager.unregister(listener);
    }

    /**
     * Backed by BrightcoveListenerManager, so a null or already registered listener is ignored and
     * listeners are called in registration order.
     */
    public void registerAdCompleteListener(OnAdCompleteListener listener) {
        adCompleteManager.register(listener);
    }

    public void unregisterAdCompleteListener(OnAdCompleteListener listener) {
        adCompleteManager.unregister(listener);
    }

    /**
     * Listeners registered here hear both adError and didFailToPlayAd, through the same onAdFail()
     * call.
     */
    public void registerAdFailListener(OnAdFailListener listener) {
        adFailManager.register(listener);
    }

    public void unregisterAdFailListener(OnAdFailListener listener) {
        adFailManager.unregister(listener);
    }

    public void registerAdsManagerListener(OnAdsManagerListener listener) {
        adsManagerEventManager.register(listener);
    }

    public void unregisterAdsManagerListener(OnAdsManagerListener listener) {
        adsManagerEventManager.unregister(listener);
    }

    /**
     * These listeners are handed the dispatcher along with each request event, so they can fill in
     * the event and respond.
     */
    public void registerAdsRequestListener(OnAdsRequestListener listener) {
        adsRequestManager.register(listener);
    }

    public void unregisterAdsRequestListener(OnAdsRequestListener listener) {
        adsRequestManager.unregister(listener);
    }

    public void registerCuePointListener(OnCuePointListener listener) {
        cuePointEventManager.register(listener);
    }

    public void unregisterCuePointListener(OnCuePointListener listener) {
        cuePointEventManager.unregister(listener);
    }

    /**
     * A tag holding several TXXX frames leads to one notification per frame, so these listeners
     * may be called several times per tag.
     */
    public void registerID3TagListener(OnID3TagListener listener) {
        id3TagEventManager.register(listener);
    }

    public void unregisterID3TagListener(OnID3TagListener listener) {
        id3TagEventManager.unregister(listener);
    }
}
