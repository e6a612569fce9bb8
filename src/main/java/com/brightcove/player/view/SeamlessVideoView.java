package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brightcove.player.controller.BrightcoveClosedCaptioningController;
import com.brightcove.player.controller.DefaultSourceSelectionController;
import com.brightcove.player.controller.SeamlessSourceSelectionController;
import com.brightcove.player.display.SeamlessVideoDisplayComponent;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.brightcove.player.model.Video;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;
import com.visualon.OSMPUtils.voOSProgramInfo;
import com.visualon.OSMPUtils.voOSStreamInfo;
import com.visualon.OSMPUtils.voOSSubtitleInfo;
import com.visualon.OSMPUtils.voOSTrackInfo;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * A {@link BrightcoveVideoView} that plays video through a
 * {@link SeamlessVideoDisplayComponent}.
 */
@Emits(events = {
        "captionsAvailable"
})
public class SeamlessVideoView extends BrightcoveVideoView {

    /** Simple {@link String} for logging */
    private static final String TAG = SeamlessVideoView.class.getSimpleName();

    /** Message key indicating Seek to Live was not possible because not a Live broadcast */
    private static final String SEEK_TO_LIVE_NOT_LIVE = "seekToLiveNotLive";

    /** Static instance of a Resource Bundle of messages */
    private static ResourceBundle resourceBundle;

    // Static initializer for loading the message Resource Bundle
    static {
        // A failed lookup is printed and leaves resourceBundle null, so class loading still
        // succeeds.
        try {
            resourceBundle = ResourceBundle.getBundle("SeamlessMessages");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a new SeamlessVideoView
     * 
     * @param context {@link Context}
     */
    public SeamlessVideoView(Context context) {
        super(context);
    }

    /**
     * Create a new SeamlessVideoView
     * 
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     */
    public SeamlessVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Create a new SeamlessVideoView
     * 
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     * @param defStyle The 'style'
     */
    public SeamlessVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        // The SurfaceView class must be set before the call to super.init(context)
        brightcoveSurfaceViewClass = SeamlessSurfaceView.class;
        super.init(context);

    }

    @Override
    protected boolean hasPlayer() {
        // The cast holds because createVideoDisplayComponent always returns a
        // SeamlessVideoDisplayComponent.
        return ((SeamlessVideoDisplayComponent) videoDisplay).getSeamlessPlayer() != null;
    }

    @Override
    protected void onPrepared() {
        if (onPreparedListener != null) {
            // Null is passed because this view has no platform MediaPlayer to hand to the
            // listener.
            onPreparedListener.onPrepared(null);
        }

    }

    @Override
    protected VideoDisplayComponent createVideoDisplayComponent(EventEmitter eventEmitter) {
        return new SeamlessVideoDisplayComponent(brightcoveSurfaceView, eventEmitter);
    }

    @Override
    protected DefaultSourceSelectionController createSourceSelectionController(EventEmitter eventEmitter) {
        return new SeamlessSourceSelectionController(eventEmitter);
    }

    /**
     * Sets the {@link EventEmitter} that underlies the eventing in this class.
     * 
     * WARNING: use this method only if absolutely certain that you know what
     * you are doing.
     * 
     * @param emitter the new EventEmitter
     */
    @Override
    public void setEventEmitter(EventEmitter emitter) {
        super.setEventEmitter(emitter);
        // Rebuilt after super.setEventEmitter because it replaces the emitter field; the wrapper
        // is built for this class, which declares "captionsAvailable" in @Emits.
        this.eventEmitter = RegisteringEventEmitter.build(emitter, getClass());
        // Keep the default caption handling from running
        this.addListener("didLoadClosedCaptions", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Prevent the default listeners from executing
                event.preventDefault();
            }
        });

        this.addListener("progress", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                // A duration of zero or less is treated as unknown.
                int duration = event.getIntegerProperty("duration");
                if (duration <= 0) {
                    // If duration is unknown set it to the maxPosition
                    int maxPosition = event.getIntegerProperty("maxPosition");
                    // Only a positive maxPosition replaces it; e.g. duration 0 and maxPosition
                    // 120000 set the duration field to 120000. The event's own properties are left
                    // unchanged.
                    if (maxPosition > 0) {
                        Log.d(TAG, String.format("Changing duration to %d.", maxPosition));
                        SeamlessVideoView.this.duration = maxPosition;
                    }
                }

            }
        });

    }

    @Override
    public boolean isHlsRecommended() {
        // Always true for this view.
        return true;
    }

    /**
     * Seeks to the live position in a live stream. Seeking when the current
     * source is not a live stream emits an error event instead.
     */
    @Override
    public void seekToLive() {
        // For a live stream, the duration is treated as the live position.
        if (((SeamlessVideoDisplayComponent) videoDisplay).isLive()) {
            seekTo(getDuration());
        } else {
            emitErrorEvent(resourceBundle.getString(SEEK_TO_LIVE_NOT_LIVE));
        }
    }

    @Override
    protected void setChildLayoutParams(ViewGroup.LayoutParams params) {
        ViewParent parent = brightcoveSurfaceView.getParent();
        // Nothing is resized until a video display exists.
        if (videoDisplay != null) {
            // When the surface sits inside a RelativeLayout, the centered size goes on that
            // parent, and the surface view's own params stay as they are.
            if (parent instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) parent;
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(params.width, params.height);
                flp.gravity = Gravity.CENTER;
                rl.setLayoutParams(flp);
            } else {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(params.width, params.height);
                flp.gravity = Gravity.CENTER;
                brightcoveSurfaceView.setLayoutParams(flp);
            }
            // A hidden image view keeps its previous layout params.
            if (imageView.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(params.width, params.height);
                flp.gravity = Gravity.CENTER;
                imageView.setLayoutParams(flp);
            }
        }
    }

    @Override
    public BrightcoveClosedCaptioningController getClosedCaptioningController() {
        return brightcoveClosedCaptioningController;
    }

    @Override
    protected void setupClosedCaptioningRendering(Video video) {
        Log.v(TAG, "setupClosedCaptioningRendering:");
        boolean captionsExist = false;
        SeamlessVideoDisplayComponent display = (SeamlessVideoDisplayComponent) videoDisplay;
        if (display != null) {
            voOSBasePlayer player = display.getSeamlessPlayer();
            if (player != null) {
                // Only the first program, index 0, is inspected.
                voOSProgramInfo programInfo = (voOSProgramInfo) player.GetProgramInfo(0);
                if (programInfo != null) {
                    voOSStreamInfo[] streamInfo = programInfo.getStreamInfo();
                    if (streamInfo != null) {
                        int length = streamInfo.length;
                        for (int i = 0; i < length; i++) {
                            voOSTrackInfo[] trackInfo = streamInfo[i].getTrackInfo();
                            if (trackInfo != null) {
                                int trackLength = trackInfo.length;
                                for (int j = 0; j < trackLength; j++) {
                                    // Any track with subtitle info sets the flag; the loops still
                                    // visit every remaining track.
                                    voOSSubtitleInfo subtitle = trackInfo[j].getSubtitleInfo();
                                    if (subtitle != null) {
                                        captionsExist = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The controller check runs only when the player reported no subtitle tracks, including
        // when there is no display, player or program info.
        if (!captionsExist) {
            captionsExist = brightcoveClosedCaptioningController.checkIfCaptionsExist(video);
        }
        HashMap<String, Object> properties = new HashMap<String, Object>();
        // Listeners read the result under the key "boolean".
        properties.put("boolean", captionsExist);
        eventEmitter.emit("captionsAvailable", properties);
    }
}
