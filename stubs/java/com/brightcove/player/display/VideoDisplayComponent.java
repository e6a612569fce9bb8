// Stand-in for the Brightcove Player SDK's VideoDisplayComponent: the engine behind a video view.
// It renders nothing. It answers the view's "setVideo", "play", "pause", "seekTo" and "stop"
// events with a play clock kept on the main looper, and emits what a player emits: didSetSource,
// videoStartBuff/videoStopBuff, videoDurationChanged, didSetVideo, didPlay, videoSizeKnown,
// progress (every 500 ms), didPause, didSeekTo, didStop, cuePoint, completed, error and
// sourceNotPlayable. The duration is the Video's "duration" property (ms, from the catalog data
// the app copies in on "setVideo"); a video without one is taken as live: it starts at the live
// edge and its duration grows with time. Subclasses that open sources themselves (answering the
// source selection's "setSource") replace initializeListeners() and the updater, and use the
// shared state and helpers below (context, next video/source, captions path, pending seek).
package com.brightcove.player.display;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.RenderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

@Emits(events = {"didSetSource", "videoStartBuff", "videoStopBuff", "videoDurationChanged", "didSetVideo",
        "didPlay", "videoSizeKnown", "progress", "didPause", "didSeekTo", "didStop", "cuePoint", "completed",
        "error", "sourceNotPlayable"})
@ListensFor(events = {"setVideo", "setCuePoint", "play", "pause", "seekTo", "stop"})
public class VideoDisplayComponent implements SurfaceHolder.Callback {

    private static final String TAG = VideoDisplayComponent.class.getSimpleName();
    private static final int PROGRESS_INTERVAL_MS = 500;
    private static final DeliveryType[] SOURCE_PREFERENCE = {DeliveryType.HLS, DeliveryType.MP4, DeliveryType.UNKNOWN};

    protected final RenderView renderView;
    protected EventEmitter eventEmitter;
    protected Context context;
    protected Video currentVideo;
    protected Source currentSource;
    /** The video and source prepared to follow the current ones, if a subclass prebuffers. */
    protected Video nextVideo;
    protected Source nextSource;
    /** The caption file chosen for the current video, if any. */
    protected String captionsPath;
    /** The position a seek was asked for until it is reported done; -1 when none is pending. */
    protected int fromSeekPosition = -1;
    /** A progress task that runs off the main looper, set by subclasses; stopUpdater() cancels it. */
    protected ScheduledFuture<?> updater;
    /** Whether the render view's surface exists; read by VideoDisplayComponentHelper. */
    boolean hasSurface;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CuePoint> cuePoints = new ArrayList<>();
    private boolean prepared;
    private boolean playing;
    private boolean playRequested;
    private boolean started;
    private boolean live;
    private long duration;
    private long durationBase;
    private long position;
    private long lastTick;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public VideoDisplayComponent(RenderView renderView, EventEmitter eventEmitter) {
        this.renderView = renderView;
        this.eventEmitter = eventEmitter;
        this.context = renderView.getContext();
        renderView.getHolder().addCallback(this);
        initializeListeners();
    }

    protected void initializeListeners() {
        // Registered first, so the cue points a listener sets for the new video survive.
        addListener("setVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                cuePoints.clear();
            }
        });
        EventListener defaultHandler = new EventListener() {
            @Default
            @Override
            public void processEvent(Event event) {
                handle(event);
            }
        };
        for (String type : new String[] {"setVideo", "setCuePoint", "play", "pause", "seekTo", "stop"}) {
            addListener(type, defaultHandler);
        }
    }

    /** Adds the listener to this component's emitter; returns its token. */
    public int addListener(String type, EventListener listener) {
        return eventEmitter.on(type, listener);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /** Runs the progress task on the main looper every 500 ms while playing. */
    protected void startUpdater() {
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    protected void stopUpdater() {
        if (updater != null) {
            updater.cancel(false);
            updater = null;
        }
        handler.removeCallbacks(progressTask);
    }

    /** Emits "error" with the message as "errorMessage". */
    protected void emitErrorEvent(String message) {
        eventEmitter.emit("error", properties("errorMessage", message));
    }

    /** Emits "videoSizeKnown" with the video's size in pixels ("width", "height"). */
    protected void emitVideoSize(int width, int height) {
        eventEmitter.emit("videoSizeKnown", properties("width", width, "height", height));
    }

    /**
     * The HTTP headers to send for the source: the video's "headers" property (a map of names to
     * values) as strings; null when it has none.
     */
    protected static Map<String, String> getHeaders(Video video, Source source) {
        Object headers = video == null ? null : video.getProperties().get("headers");
        if (!(headers instanceof Map) || source == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) headers).entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        return result;
    }

    private void handle(Event event) {
        Object video = event.properties.get("video");
        Object cuePoint = event.properties.get("cue_point");
        switch (event.getType()) {
            case "setVideo":
                if (video instanceof Video) {
                    openVideo((Video) video);
                }
                break;
            case "setCuePoint":
                if (cuePoint instanceof CuePoint) {
                    cuePoints.add((CuePoint) cuePoint);
                }
                break;
            case "play":
                play();
                break;
            case "pause":
                pause();
                break;
            case "seekTo":
                seekTo(event.getIntegerProperty("seekPosition"));
                break;
            default:
                stop();
                break;
        }
    }

    public RenderView getRenderView() {
        return renderView;
    }

    public boolean isLive() {
        return live;
    }

    /** Whether the stream has a seekable window behind its live edge; none is kept here. */
    public boolean hasDvr() {
        return false;
    }

    /** The platform player behind this component; none renders here. */
    public MediaPlayer getMediaPlayer() {
        return null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSeekable() {
        return prepared && getDuration() > 0;
    }

    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    public int getDuration() {
        long now = SystemClock.uptimeMillis();
        return (int) (live && prepared ? duration + (now - durationBase) : duration);
    }

    public int getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        long current = position + (playing ? SystemClock.uptimeMillis() - lastTick : 0);
        return (int) clamp(current);
    }

    /** Drops the current video and its state, as the view's clear() does. */
    public void clear() {
        stop();
        currentVideo = null;
        currentSource = null;
        cuePoints.clear();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openVideo(Video video) {
        stop();
        currentVideo = video;
        currentSource = selectSource(video);
        if (currentSource == null) {
            Log.w(TAG, "No playable source in " + video);
            Map<String, Object> properties = properties("errorMessage", "No playable source");
            eventEmitter.emit("error", properties);
            eventEmitter.emit("sourceNotPlayable", properties);
            return;
        }
        started = false;
        eventEmitter.emit("didSetSource", properties("source", currentSource));
        eventEmitter.emit("videoStartBuff", properties());
        Object knownDuration = video.getProperties().get("duration");
        long durationMs = knownDuration instanceof Number ? ((Number) knownDuration).longValue() : 0;
        onPrepared(durationMs, durationMs <= 0);
    }

    private static Source selectSource(Video video) {
        for (DeliveryType type : SOURCE_PREFERENCE) {
            SourceCollection collection = video.getSourceCollections().get(type);
            if (collection != null && !collection.getSources().isEmpty()) {
                return collection.getSources().iterator().next();
            }
        }
        return null;
    }

    private void onPrepared(long durationMs, boolean isLive) {
        prepared = true;
        live = isLive;
        duration = Math.max(0, durationMs);
        durationBase = SystemClock.uptimeMillis();
        position = live ? duration : 0;
        eventEmitter.emit("videoDurationChanged", properties("duration", getDuration()));
        eventEmitter.emit("videoStopBuff", properties());
        eventEmitter.emit("didSetVideo", properties());
        if (playRequested) {
            play();
        }
    }

    private void play() {
        if (currentVideo == null) {
            return;
        }
        if (!prepared) {
            playRequested = true;
            return;
        }
        playRequested = false;
        if (playing) {
            return;
        }
        if (!started) {
            started = true;
            fireCuePoints(CuePoint.PositionType.BEFORE, 0, 0);
            eventEmitter.emit("videoSizeKnown", properties());
        }
        if (!live && duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        eventEmitter.emit("didPlay", properties());
        startUpdater();
    }

    private void pause() {
        playRequested = false;
        if (!playing) {
            return;
        }
        advance();
        playing = false;
        stopUpdater();
        eventEmitter.emit("didPause", properties("playheadPosition", (int) position));
    }

    private void seekTo(int target) {
        if (prepared) {
            advance();
            position = clamp(Math.max(0, target));
            eventEmitter.emit("didSeekTo", properties("seekPosition", (int) position));
        }
    }

    private void stop() {
        stopUpdater();
        boolean wasPrepared = prepared;
        prepared = false;
        playing = false;
        playRequested = false;
        live = false;
        duration = 0;
        position = 0;
        if (wasPrepared) {
            eventEmitter.emit("didStop", properties());
        }
    }

    private void tick() {
        if (!playing) {
            return;
        }
        long before = position;
        advance();
        fireCuePoints(CuePoint.PositionType.POINT_IN_TIME, before, position);
        eventEmitter.emit("progress", properties("playheadPosition", (int) position, "duration", getDuration()));
        if (playing && !live && duration > 0 && position >= duration) {
            playing = false;
            fireCuePoints(CuePoint.PositionType.AFTER, 0, 0);
            eventEmitter.emit("completed", properties());
        } else if (playing) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (playing) {
            position = clamp(position + now - lastTick);
        }
        lastTick = now;
    }

    private long clamp(long value) {
        int max = getDuration();
        return max > 0 && value > max ? max : value;
    }

    /**
     * Emits "cuePoint" with the cue points of the type (for POINT_IN_TIME those in (from, to]) and
     * forgets them.
     */
    private void fireCuePoints(CuePoint.PositionType type, long from, long to) {
        ArrayList<CuePoint> reached = new ArrayList<>();
        for (Iterator<CuePoint> it = cuePoints.iterator(); it.hasNext(); ) {
            CuePoint cuePoint = it.next();
            boolean inRange = type != CuePoint.PositionType.POINT_IN_TIME
                    || (cuePoint.getPosition() > from && cuePoint.getPosition() <= to);
            if (cuePoint.getPositionType() == type && inRange) {
                reached.add(cuePoint);
                it.remove();
            }
        }
        if (!reached.isEmpty()) {
            eventEmitter.emit("cuePoint", properties("cue_points", reached));
        }
    }

    /** The current video plus the given key/value pairs. */
    private Map<String, Object> properties(Object... keysAndValues) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", currentVideo);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return properties;
    }
}
