// Stand-in for the Brightcove Player SDK's BaseVideoView: a plain FrameLayout holding an
// EventEmitter, a RenderView and a VideoDisplayComponent. Its playback calls are emitted as the
// SDK's request events ("setVideo", "play", "pause", "seekTo", "stop") that the display component
// answers; it draws nothing. Its source selection controller turns "setVideo" into "setSource"
// for display components that open sources themselves. On "didSetSource" it calls onPrepared()
// and reports whether the video has captions ("captionsAvailable"); on "videoSizeKnown" with a
// size it fits the render view to the video's aspect ratio.
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.brightcove.player.analytics.Analytics;
import com.brightcove.player.controller.BrightcoveClosedCaptioningController;
import com.brightcove.player.controller.DefaultSourceSelectionController;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

@Emits(events = {"setVideo", "play", "pause", "seekTo", "stop", "error", "captionsAvailable"})
public abstract class BaseVideoView extends FrameLayout {

    protected EventEmitter eventEmitter;
    /** The class of the render view init() makes; it needs a (Context) constructor. */
    protected Class<? extends RenderView> brightcoveSurfaceViewClass = RenderView.class;
    protected RenderView brightcoveSurfaceView;
    /** A still image over the video; hidden unless shown by the app. */
    protected ImageView imageView;
    protected VideoDisplayComponent videoDisplay;
    protected BrightcoveClosedCaptioningController brightcoveClosedCaptioningController;
    protected MediaPlayer.OnPreparedListener onPreparedListener;
    /** The last duration reported by "videoDurationChanged" (ms), until "didStop". */
    protected int duration;
    private DefaultSourceSelectionController sourceSelectionController;
    private Analytics analytics;
    private MediaController mediaController;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int videoRequest;

    public BaseVideoView(Context context) {
        super(context);
        init(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        setEventEmitter(new EventEmitterImpl());
        brightcoveSurfaceView = createRenderView(context);
        addView(brightcoveSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoDisplay = createVideoDisplayComponent(eventEmitter);
        sourceSelectionController = createSourceSelectionController(eventEmitter);
        brightcoveClosedCaptioningController = new BrightcoveClosedCaptioningController();
        analytics = new Analytics();
        initializeListeners();
    }

    private RenderView createRenderView(Context context) {
        try {
            return brightcoveSurfaceViewClass.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot create " + brightcoveSurfaceViewClass, e);
        }
    }

    private void initializeListeners() {
        addListener("didSetSource", new EventListener() {
            @Override
            public void processEvent(Event event) {
                onPrepared();
                Object video = event.properties.get("video");
                setupClosedCaptioningRendering(video instanceof Video ? (Video) video : null);
            }
        });
        addListener("videoDurationChanged", new EventListener() {
            @Override
            public void processEvent(Event event) {
                duration = Math.max(0, event.getIntegerProperty("duration"));
            }
        });
        addListener("didStop", new EventListener() {
            @Override
            public void processEvent(Event event) {
                duration = 0;
            }
        });
        addListener("videoSizeKnown", new EventListener() {
            @Override
            public void processEvent(Event event) {
                fitRenderView(event.getIntegerProperty("width"), event.getIntegerProperty("height"));
            }
        });
    }

    /** Centers the render view at the largest size of the video's aspect ratio that fits. */
    private void fitRenderView(int videoWidth, int videoHeight) {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        if ((long) videoWidth * height > (long) width * videoHeight) {
            height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            width = (int) ((long) height * videoWidth / videoHeight);
        }
        setChildLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /** Gives the render view the size, centered. */
    protected void setChildLayoutParams(ViewGroup.LayoutParams params) {
        brightcoveSurfaceView.setLayoutParams(new LayoutParams(params.width, params.height, Gravity.CENTER));
    }

    protected VideoDisplayComponent createVideoDisplayComponent(EventEmitter emitter) {
        return createVideoDisplayComponent(brightcoveSurfaceView, emitter);
    }

    protected VideoDisplayComponent createVideoDisplayComponent(RenderView view, EventEmitter emitter) {
        return new VideoDisplayComponent(view, emitter);
    }

    protected DefaultSourceSelectionController createSourceSelectionController(EventEmitter emitter) {
        return new DefaultSourceSelectionController(emitter);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /** Replaces the emitter the view works with; components made before keep theirs. */
    public void setEventEmitter(EventEmitter emitter) {
        eventEmitter = emitter;
    }

    /** Adds the listener to the view's emitter; returns its token. */
    public int addListener(String type, EventListener listener) {
        return eventEmitter.on(type, listener);
    }

    /** Emits "error" with the message as "errorMessage". */
    protected void emitErrorEvent(String message) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("errorMessage", message);
        eventEmitter.emit("error", properties);
    }

    /** Whether a display component is there to take the playback calls. */
    protected boolean hasPlayer() {
        return videoDisplay != null;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** Called when the display component has set a source; tells the OnPreparedListener. */
    protected void onPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(videoDisplay.getMediaPlayer());
        }
    }

    /** Whether HLS sources suit this device, as the source selection controller decides. */
    public boolean isHlsRecommended() {
        return sourceSelectionController.isHlsPreferred();
    }

    public BrightcoveClosedCaptioningController getClosedCaptioningController() {
        return brightcoveClosedCaptioningController;
    }

    /** Emits "captionsAvailable" with "boolean": whether the video has caption sources. */
    protected void setupClosedCaptioningRendering(Video video) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("boolean", brightcoveClosedCaptioningController.checkIfCaptionsExist(video));
        eventEmitter.emit("captionsAvailable", properties);
    }

    public VideoDisplayComponent getVideoDisplay() {
        return videoDisplay;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    /** "setVideo" follows on the next main-loop turn, so listeners added right after see it. */
    public void setVideoPath(String path) {
        final Video video = Video.createVideo(path);
        final int request = ++videoRequest;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request == videoRequest) {
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("video", video);
                    eventEmitter.emit("setVideo", properties);
                }
            }
        });
    }

    public void start() {
        eventEmitter.emit("play");
    }

    public void pause() {
        eventEmitter.emit("pause");
    }

    public void seekTo(int msec) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("seekPosition", msec);
        eventEmitter.emit("seekTo", properties);
    }

    /** Seeks to the live edge of a live video. */
    public void seekToLive() {
        if (videoDisplay.isLive()) {
            seekTo(getDuration());
        }
    }

    public void stopPlayback() {
        videoRequest++;
        eventEmitter.emit("stop");
    }

    public void clear() {
        videoRequest++;
        videoDisplay.clear();
    }

    /** The display component's duration, or else the last one reported to the view. */
    public int getDuration() {
        int displayDuration = videoDisplay.getDuration();
        return displayDuration > 0 ? displayDuration : duration;
    }

    public int getCurrentPosition() {
        return videoDisplay.getCurrentPosition();
    }

    public boolean isPlaying() {
        return videoDisplay.isPlaying();
    }

    public int getBufferPercentage() {
        return videoDisplay.getBufferPercentage();
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return videoDisplay.isSeekable();
    }

    public boolean canSeekForward() {
        return videoDisplay.isSeekable();
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
    }
}
