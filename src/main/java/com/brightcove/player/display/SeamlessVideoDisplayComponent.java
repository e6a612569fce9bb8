/*
 * Turns the player's event traffic into calls on native voOSBasePlayer instances and reports
 * playback back as events such as didPlay, didPause, progress, didSeekTo, didSetSource and
 * sourceNotPlayable. A setSource event starts a background HTTP probe of the source URL. A
 * successful probe emits openVideo, whose handler creates and opens a player once a drawing
 * surface exists. Any request that arrives before the surface exists waits on a readyToPlay
 * listener until hasSurface turns true. A second player can be opened ahead of time for the next
 * source, so that completion or a matching openVideo hands over to it instead of opening again.
 * Fields such as visualOnPlayer and playbackRate are shared by the event handlers, the scheduled
 * progress task and the probe thread.
 */
package com.brightcove.player.display;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.CaptioningManager;
import android.widget.RelativeLayout;

import com.brightcove.player.captioning.BrightcoveCaptionFormat;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.EventUtil;
import com.brightcove.player.util.ID3Util;
import com.brightcove.player.view.RenderView;
import com.brightcove.player.view.SeamlessVideoView;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;
import com.visualon.OSMPSubTitle.voSubTitleFormatSetting;
import com.visualon.OSMPUtils.voOSDVRInfo;
import com.visualon.OSMPUtils.voOSHTTPHeader;
import com.visualon.OSMPUtils.voOSPerformanceData;
import com.visualon.OSMPUtils.voOSPerformanceDataImpl;
import com.visualon.OSMPUtils.voOSProgramInfo;
import com.visualon.OSMPUtils.voOSTimedTag;
import com.visualon.OSMPUtils.voOSType;
import com.visualon.OSMPUtils.voOSVideoPerformance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Video display component that plays content with the VisualOn player engine.
 */
@Emits(events = {
        "addAnalyticsBaseParams",
        "bitrateChanged",
        "id3Tag",
        "openVideo",
        "seamlessEvent",
        "videoStartBuff",
        "videoStopBuff"
})
@ListensFor(events = {
        "account",
        "captionsAvailable",
        "setCaptionsState",
        "openVideo"
})
@SuppressLint("ViewConstructor")
public class SeamlessVideoDisplayComponent extends VideoDisplayComponent {

    // One scheduler thread is shared by every instance of this class. The only task scheduled on
    // it is the progress task in startUpdater, so progress ticks from all instances run one after
    // another on that thread. Because the scheduler is static, nothing here shuts it down.
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(1);
    private final static String TAG = SeamlessVideoDisplayComponent.class.getSimpleName();
    // Localized messages looked up by the three error keys below. It is loaded once in the static
    // initializer; if loading throws, the exception is only printed.
    private static ResourceBundle resourceBundle;

    // Keys into resourceBundle whose messages are passed to emitErrorEvent, for a failed SetPos, a
    // missing account or pubId, and an UnsatisfiedLinkError during player setup.
    private static final String SEEK_FAILED = "seekFailed";
    private static final String ACCOUNT_REQUIRED_ERROR = "accountRequiredError";
    private static final String UNABLE_TO_LOAD_NATIVE_LIBRARIES = "unableToLoadNativeLibraries";

    // Becomes PLAYING only in play() when it is not prebuffering. It returns to STOPPED on pause,
    // surface loss, content interruption and destroyPlayer. The play and pause handlers check it
    // so they do not Run or Pause twice, and the progress task emits only while it is PLAYING. It
    // is volatile because that task reads it on the scheduler thread.
    volatile PlaybackRate playbackRate = PlaybackRate.STOPPED;
    // Player opened ahead of time for nextSource by the prebuffer handler. switchToNextPlayer
    // promotes it to visualOnPlayer, and destroyNextPlayer tears it down.
    private volatile voOSBasePlayer nextVisualOnPlayer;
    // Player currently bound to the render view. It is null until createPlayer succeeds and again
    // after destroyPlayer, and every handler checks for null before using it. It is volatile
    // because the progress task reads it on another thread.
    private volatile voOSBasePlayer visualOnPlayer;
    // Token of the most recently registered deferred readyToPlay listener. Each deferral
    // overwrites it, so every listener removes itself using its own copy kept in token[0].
    private int readyToPlayToken;
    // Set by the account event. When it is null or blank, validateAccount requires a non-blank
    // pubId on the video instead.
    private String account;
    // -1 means unset. createPlayer passes the value to parameter 50331680 only when it is above
    // -1, so the setter affects only players created after it is called.
    private int dvrPlaybackOffset = -1;
    private CaptioningManager captioningManager;
    private CaptioningChangeListener captioningChangeListener;
    // Changed only through setClosedCaptionsEnabled. createPlayer and onPrepared read it to decide
    // whether to enable parameter 42 and apply caption styles.
    private boolean closedCaptionsEnabled = false;
    // When true, createPlayer calls capRenditionStartBitrate, which limits the starting bitrate
    // according to the current network type.
    private boolean startCapEnabled = true;
    // Both buffer sizes use -1 to keep the player's own default. Any other value is passed to the
    // player in createPlayer, so changing them affects only players opened afterwards.
    private int bufferInitialSize = -1;
    private int bufferMaxSize = -1;
    private SharedPreferences sharedPreferences;
    // The listener is kept in a field because SharedPreferences holds registered change listeners
    // only weakly. Without this reference the listener could be garbage-collected and stop firing.
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener;
    // Probe thread started by the most recent setSource. A running probe compares this field with
    // itself to tell whether its result is still wanted. destroyPlayer interrupts and clears it,
    // and the probe clears it in its finally block.
    private volatile Thread openVideoThread;
    // Set in onPrepared from GetDuration. segmentDuration is added to progress events only when it
    // is above zero.
    volatile int duration;
    volatile int segmentDuration;
    // False from the start of a fresh open in openVideo until onPrepared runs. The play handler
    // plays at once only when this is true and a player exists; otherwise it waits for
    // didSetSource.
    private boolean hasOpenFinished;
    private boolean captionState;

    public static final String BITRATE = "bitrate";
    // Progress-event keys for the lower and upper bounds of the DVR window. Both are filled only
    // when the player returns a voOSDVRInfo.
    @Deprecated
    public static final String MIN_POSITION = "minPosition";
    @Deprecated
    public static final String MAX_POSITION = "maxPosition";
    // Progress-event keys for the render and drop counts read from the player's
    // voOSVideoPerformance object.
    public static final String FRAMES_PER_SECOND = "framesPerSecond";
    public static final String FRAMES_DROPPED = "framesDropped";
    public static final String BITRATE_CHANGED = "bitrateChanged";

    // Name of the event emitted from the player's request callback, followed by the keys it uses:
    // the tag timestamp, the raw tag bytes and the frames produced by ID3Util.parse.
    public static final String ID3_TAG = "id3Tag";
    public static final String ID3_TIMESTAMP = "id3Timestamp";
    public static final String ID3_DATA = "id3Data";
    public static final String ID3_FRAMES = "id3Frames";

    public static final String VIDEO_START_BUFF = "videoStartBuff";
    public static final String VIDEO_STOP_BUFF = "videoStopBuff";
    public static final String OPEN_VIDEO = "openVideo";

    // Period between progress ticks, in milliseconds, so progress is emitted at most twice a
    // second per instance.
    private static final long PROGRESS_INTERVAL = 500L;

    // Asset read into a 32768-byte buffer and passed to each new player as parameter 43.
    public static String voVidDecDatFileName = "voVidDec.dat";
    // Asset that the constructor copies into the app data directory. createPlayer passes the path
    // of that copy as parameter 50331660.
    public static String capXmlFileName = "cap.xml";

    // Key and value that emitAddAnalyticsBaseParams adds to the analytics base params. The
    // didSetAnalyticsBaseParams listener re-emits them whenever they are absent.
    private static final String VISUAL_ON = "visualon";
    private static final String FEATURE = "feature";
    // Substrings matched against the http.agent system property. A match leaves the feature entry
    // out of the analytics base params.
    private static final String[] blacklistedDevices = new String[]{
            "AFTB"
    };

    static {
        try {
            // Runs once, when the class loads.
            resourceBundle = ResourceBundle.getBundle("SeamlessMessages");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Event name and property keys of the seamlessEvent event that this class declares it emits.
    public interface SeamlessEvent {
        public static final String SEAMLESS_EVENT = "seamlessEvent";
        public static final String ID = "id";
        public static final String OBJ = "obj";
        public static final String PARAM1 = "param1";
        public static final String PARAM2 = "param2";
    }

    // Only these two states exist, so any state other than PLAYING counts as stopped for pausing
    // and progress.
    enum PlaybackRate {
        STOPPED,
        PLAYING;
    }

    // These constants have the same numbers as the TelephonyManager subtypes of the same names,
    // and capRenditionStartBitrate uses them as switch labels.
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;

    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    // Turns the preference font scale into an integer percentage; for example "1.5" times 100
    // gives 150.
    private static final int TEXT_SIZE_SCALING_FACTOR = 100;

    public SeamlessVideoDisplayComponent(RenderView renderView, EventEmitter eventEmitter) {
        super(renderView, eventEmitter);

        // From here on, every emit and listener registration in this class goes through the
        // emitter built for this class, not the one passed in.
        this.eventEmitter = RegisteringEventEmitter.build(super.getEventEmitter(), this.getClass());
        // The copy must exist before any player is created, because createPlayer points the player
        // at this file in the app data directory.
        copyFile(context, capXmlFileName, "cap.xml");
        setHolderType();

        // Whenever another component publishes base params without feature set to the expected
        // value, the entry is announced again. For example, params carrying feature "other", or no
        // feature key at all, trigger a new addAnalyticsBaseParams.
        eventEmitter.on("didSetAnalyticsBaseParams", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Map<String, String> baseParams = (Map<String, String>) event.properties.get("baseParams");
                String provider = baseParams.get(FEATURE);
                if (provider == null || ! provider.equals(VISUAL_ON)) {
                    emitAddAnalyticsBaseParams();
                }
            }
        });

        // Stores the account id read later by validateAccount.
        eventEmitter.on("account", new EventListener() {
            @Override
            public void processEvent(Event event) {
                account = (String)event.properties.get("value");
            }
        });

        // Newly available captions cause the stored caption style to be applied to the current
        // player.
        eventEmitter.on("captionsAvailable", new EventListener() {
            @Override
            public void processEvent(Event event) {
                updateSubtitleFormatSharedPreferences();
            }
        });

        // Applies the requested state at once through parameter 42, with 1 for on and 0 for off.
        // With no player, the value is only stored in captionState.
        eventEmitter.on("setCaptionsState", new EventListener() {
            @Override
            public void processEvent(Event event) {
                captionState = (Boolean) event.properties.get("boolean");
                if (visualOnPlayer != null) {
                    if (captionState) {
                        visualOnPlayer.SetParam(42, 1);
                    } else {
                        visualOnPlayer.SetParam(42, 0);

                    }
                }
            }
        });

        // Any change to any key in the default preferences reapplies the whole caption style, not
        // just the key that changed.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                updateSubtitleFormatSharedPreferences();
            }
        };
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);

        // openVideo is registered here rather than in initializeListeners. The probe thread
        // started by setSource emits it.
        addListener(OPEN_VIDEO, new OnOpenVideoListener());

        // CaptioningManager and its change listener need API 19, so older devices start with
        // captions off.
        if (Build.VERSION.SDK_INT >= 19) {
            initCaptioningManager();
        }

        // Announces the feature once at construction; the didSetAnalyticsBaseParams listener
        // re-adds it later when needed.
        emitAddAnalyticsBaseParams();
    }

    // Fetches the player's subtitle format object through parameter 10497 and overwrites its
    // typeface, font scale, edge and color settings from the captioning_* preferences. The object
    // is changed in place and is not passed back through SetParam. Nothing happens when there is
    // no player or the player returns null.
    private void updateSubtitleFormatSharedPreferences() {
        voOSBasePlayer player = getSeamlessPlayer();
        if (player != null) {
            voSubTitleFormatSetting subTitleFormatSetting = (voSubTitleFormatSetting) player.GetParam(10497);
            if (subTitleFormatSetting != null) {
                subTitleFormatSetting.setTypeface(
                        Typeface.create(
                                sharedPreferences.getString("captioning_typeface",
                                "sans-serif"),
                                Typeface.NORMAL
                        )
                );

                // The string is parsed as a float, scaled and truncated. For example "0.75" gives
                // 75 and "1.333" gives 133. A non-numeric string makes parseFloat throw.
                int fontSizeScale = (int) (Float.parseFloat(
                        sharedPreferences.getString("captioning_font_size", "1.0"))
                        * TEXT_SIZE_SCALING_FACTOR);
                subTitleFormatSetting.setFontSizeScale(fontSizeScale);
                subTitleFormatSetting.setFontColor(
                        sharedPreferences.getInt("captioning_foreground_color",
                        Color.WHITE)
                );
                subTitleFormatSetting.setEdgeType(
                        sharedPreferences.getInt("captioning_edge_type",
                        0
                ));
                subTitleFormatSetting.setEdgeColor(
                        sharedPreferences.getInt("captioning_edge_color",
                        Color.BLACK)
                );
                subTitleFormatSetting.setBackgroundColor(
                        sharedPreferences.getInt("captioning_background_color",
                        Color.BLACK)
                );
                subTitleFormatSetting.setWindowColor(
                        sharedPreferences.getInt("captioning_window_color",
                        Color.TRANSPARENT)
                );
            }
        }
    }

    @TargetApi(19)
    private void initCaptioningManager() {
        // The initial caption state follows the system accessibility setting through
        // setClosedCaptionsEnabled, which also registers the style listener when captions are on.
        captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);

        if (captioningManager != null) {
            setClosedCaptionsEnabled(captioningManager.isEnabled());
        }
    }

    private void setHolderType() {
        // Only API 10 and below get an explicit surface type; later versions keep the holder's
        // default.
        if (Build.VERSION.SDK_INT <= 10) {
            renderView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
    }

    private void emitAddAnalyticsBaseParams() {
        // The map is emitted in every case, and it is left empty on a device that matches the
        // list.
        Map<String, String> baseParams = new HashMap<String, String>();
        if (!deviceOnBlacklist()) {
            baseParams.put(FEATURE, VISUAL_ON);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("baseParams", baseParams);
        eventEmitter.emit("addAnalyticsBaseParams", map);
    }

    private boolean deviceOnBlacklist() {
        // Plain substring test; any user agent that contains "AFTB" anywhere counts as listed.
        String userAgent = System.getProperty("http.agent");
        for (String element : blacklistedDevices) {
            if (userAgent.contains(element)) {
                return true;
            }
        }
        return false;
    }

    // Binds each control event to its handler. The handlers share visualOnPlayer,
    // nextVisualOnPlayer and playbackRate, and several of them defer their work to readyToPlay
    // when there is no surface.
    protected void initializeListeners() {
        addListener("play", new SeamlessOnPlayListener());
        addListener("seekTo", new SeamlessOnSeekListener());
        addListener("pause", new SeamlessOnPauseListener());
        addListener("setSource", new SeamlessOnSetSourceListener());
        addListener("stop", new SeamlessOnStopListener());
        addListener("prebufferNextVideo", new SeamlessOnPrebufferNextVideoListener());
        addListener("completed", new SeamlessOnCompletedListener());
        addListener("willInterruptContent",
                new OnWillInterruptContentListener());
        addListener("willResumeContent",
                new OnWillResumeContentListener());
        addListener("setVolume", new OnSetVolumeListener());
    }

    // Each call stops any previous task and schedules a new one on the shared scheduler. play() calls
    // it each time playback starts, and destroyPlayer and the pause handler stop it.
    @Override
    protected void startUpdater() {
        stopUpdater();
        // Initial delay 0 makes the first tick run right away, then every PROGRESS_INTERVAL
        // milliseconds.
        updater = EXECUTOR.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // A tick emits nothing unless a player exists, the state is PLAYING, the position
                // is non-negative, and the stream is either live or has a positive duration. An
                // on-demand stream whose duration is still 0 therefore produces no progress.
                if (visualOnPlayer != null &&
                        (isLive() || visualOnPlayer.GetDuration() > 0) &&
                        visualOnPlayer.GetPos() >= 0 &&
                        playbackRate == PlaybackRate.PLAYING) {
                    Map<String, Object> properties = new HashMap<String, Object>();
                    properties.put("video", currentVideo);
                    properties.put("playheadPosition", visualOnPlayer.GetPos());
                    properties.put("duration", visualOnPlayer.GetDuration());
                    if (segmentDuration > 0) {
                        properties.put("segmentDuration", segmentDuration);
                    }
                    // DVR window information
                    voOSDVRInfo dvrInfo = (voOSDVRInfo) visualOnPlayer.GetParam(50331669);
                    // With a DVR window, its start becomes MIN_POSITION. For live streams, the
                    // live time becomes MAX_POSITION and the window's playing time, cast to int,
                    // replaces playheadPosition. For on-demand streams, the end time is used when
                    // it is positive and the duration otherwise; for example, endTime 0 with a
                    // 60000 duration gives MAX_POSITION 60000.
                    if (dvrInfo != null) {
                        long startTime = dvrInfo.getStartTime();
                        properties.put(MIN_POSITION, startTime);
                        if (isLive()) {
                            long liveTime = dvrInfo.getLiveTime();
                            properties.put(MAX_POSITION, liveTime);
                            int playheadPosition = (int) dvrInfo.getPlayingTime();
                            properties.put("playheadPosition", Integer.valueOf(playheadPosition));
                        } else {
                            long endTime = dvrInfo.getEndTime();
                            if (endTime > 0) {
                                properties.put(MAX_POSITION, endTime);
                            } else {
                                properties.put(MAX_POSITION, visualOnPlayer.GetDuration());
                            }
                        }
                    }

                    // Parameter 53 returns a voOSVideoPerformance object, whose render and drop
                    // counts are copied when it is present.
                    voOSVideoPerformance videoPerformance = (voOSVideoPerformance) visualOnPlayer.GetParam(53);
                    if (videoPerformance != null) {
                        properties.put(FRAMES_PER_SECOND, videoPerformance.RenderNum());
                        properties.put(FRAMES_DROPPED, videoPerformance.RenderDropNum());
                    }

                    // Emitted from the scheduler thread, not the thread that started playback.
                    eventEmitter.emit("progress", properties);
                }
            }
        }, 0, PROGRESS_INTERVAL, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean hasDvr() {
        // True exactly when the player returns a DVR info object for the same parameter that the
        // progress task reads.
        return visualOnPlayer != null
                && visualOnPlayer.GetParam(50331669) != null;
    }

    @Override
    public boolean isLive() {
        // Only program 0 is checked, and the result is false when there is no player or no program
        // info.
        boolean isLive = false;

        if (visualOnPlayer != null) {
            voOSProgramInfo programInfo = (voOSProgramInfo) visualOnPlayer.GetProgramInfo(0);
            if (programInfo != null) {
                isLive = programInfo.getProgramType() ==
                        voOSType.VOOSMP_SRC_PROGRAM_TYPE.VOOSMP_SRC_PROGRAM_TYPE_LIVE;
            }
        }

        return isLive;
    }

    // With a surface, seeking the player to its own position makes it draw the current frame
    // again, and the result is true unless SetPos returns -1. Without a surface the redraw is
    // deferred to readyToPlay, and this call returns false regardless of the later outcome.
    public boolean redraw() {
        Log.v(TAG, "redraw");

        boolean redrawn = false;

        if (visualOnPlayer != null) {
            if (hasSurface) {
                int pos = visualOnPlayer.GetPos();
                int ret = visualOnPlayer.SetPos(pos);
                redrawn = ret != -1;
            } else {
                final int[] token = new int[1];
                // The one-element array lets the anonymous listener remove itself, because the
                // token exists only after on() returns. The listener stays registered until a
                // readyToPlay arrives while hasSurface is true.
                readyToPlayToken = token[0] = eventEmitter.on("readyToPlay",
                        new EventListener() {
                            @Override
                            public void processEvent(Event event) {
                                if (hasSurface) {
                                    int pos = visualOnPlayer.GetPos();
                                    visualOnPlayer.SetPos(pos);
                                    eventEmitter.off("readyToPlay",
                                            token[0]);
                                }
                            }
                        });
            }
        }

        return redrawn;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        // This display has no MediaPlayer; callers need getSeamlessPlayer to reach the engine.
        throw new UnsupportedOperationException();
    }

    public voOSBasePlayer getSeamlessPlayer() {
        return visualOnPlayer;
    }

    public boolean getClosedCaptionsEnabled() {
        return closedCaptionsEnabled;
    }

    public void setClosedCaptionsEnabled(boolean enabled) {
        // A call with the current value does nothing. Enabling turns on parameter 42, moves
        // renderView into a centered RelativeLayout when its parent is a SeamlessVideoView, and
        // adds the system style listener. Disabling turns parameter 42 off and removes that
        // listener.
        if (closedCaptionsEnabled != enabled) {
            if (enabled) {
                if (visualOnPlayer != null) {
                    // Enable subtitles on the player.
                    visualOnPlayer.SetParam(42,
                            Integer.valueOf(1));
                }
                ViewParent parent = renderView.getParent();
                if (parent instanceof SeamlessVideoView) {
                    // The rate is captured before the view is detached. Detaching can destroy the
                    // surface, and surfaceDestroyed then sets playbackRate to STOPPED.
                    PlaybackRate oldRate = playbackRate;
                    // Wrap the renderView in a centered relative layout.
                    SeamlessVideoView videoView = (SeamlessVideoView) parent;
                    videoView.removeView((View) renderView);

                    RelativeLayout container =
                            new RelativeLayout(renderView.getContext());
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT
                            );
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    renderView.setLayoutParams(params);
                    container.addView((View) renderView, params);
                    videoView.addView(container);

                    // Resume playback once the view is ready again.
                    if (oldRate == PlaybackRate.PLAYING) {
                        eventEmitter.once("readyToPlay", new EventListener() {
                            @Override
                            public void processEvent(Event event) {
                                // Position -1 means play() does not seek, so playback continues
                                // from wherever the player stopped.
                                play(visualOnPlayer, -1, false);
                            }
                        });
                    }
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    addCaptioningChangeListener();
                }
            } else {
                if (visualOnPlayer != null) {
                    visualOnPlayer.SetParam(42,
                            Integer.valueOf(0));
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    removeCaptioningChangeListener();
                }
            }

            // Stored only after the player and the listeners have been updated.
            closedCaptionsEnabled = enabled;
        }
    }

    @TargetApi(19)
    private void addCaptioningChangeListener() {
        if (captioningManager != null) {
            // A new listener object is created on each add. removeCaptioningChangeListener clears
            // the field, and onPrepared relies on that null to add the listener again.
            captioningChangeListener = new CaptioningChangeListener(this);
            captioningManager.addCaptioningChangeListener(captioningChangeListener);
        }
    }

    @TargetApi(19)
    private void removeCaptioningChangeListener() {
        if (captioningManager != null && captioningChangeListener != null) {
            captioningManager.removeCaptioningChangeListener(captioningChangeListener);
            captioningChangeListener = null;
        }
    }

    public boolean getStartCapEnabled() {
        return startCapEnabled;
    }

    public void setStartCapEnabled(boolean startCapEnabled) {
        // Read only when createPlayer runs, so the change applies to the next player opened.
        this.startCapEnabled = startCapEnabled;
    }

    public void setBufferInitialSize(int bufferInitialSize) {
        this.bufferInitialSize = bufferInitialSize;
    }

    public void setBufferMaxSize(int bufferMaxSize) {
        this.bufferMaxSize = bufferMaxSize;
    }

    public void setContext(Context context) {
        // Replaces the context used afterwards for assets, system services, data paths and display
        // metrics; existing players keep the one they were created with.
        this.context = context;
    }

    public void setDVRPlaybackOffset(int dvrPlaybackOffset) {
        this.dvrPlaybackOffset = dvrPlaybackOffset;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Binds both the current and the prebuffered player to the render view and sets parameter
        // 31 to 1. hasSurface is set last, and deferred readyToPlay listeners act only when they
        // see it true.
        Log.d(TAG, "surfaceCreated");

        if (visualOnPlayer != null) {
            visualOnPlayer.SetParam(31, 1);
            visualOnPlayer.SetView((View) renderView);
            if (nextVisualOnPlayer != null) {
                nextVisualOnPlayer.SetView((View) renderView);
            }
        }

        hasSurface = true;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The display size comes from the Activity's screen metrics, and the aspect ratio comes
        // from the new surface size. The prebuffered player gets the same aspect ratio, and the
        // display size too when metrics were read. With a non-Activity context only the aspect
        // ratio and parameter 4135 are updated.
        Log.d(TAG, "surfaceChanged: w = " + w + ", h = " + h);

        if (this.visualOnPlayer != null) {
            DisplayMetrics dm = null;
            if(context instanceof Activity) {
                dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                visualOnPlayer.SetDisplaySize(dm.widthPixels, dm.heightPixels);
            } else {
                Log.w(TAG, "Unable to set display size, because context is not an instance of Activity.");
            }

            visualOnPlayer.updateVideoAspectRatio(w, h);
            visualOnPlayer.SetParam(4135, 1);

            if (nextVisualOnPlayer != null) {
                nextVisualOnPlayer.updateVideoAspectRatio(w, h);
                if (dm != null) {
                    nextVisualOnPlayer.SetDisplaySize(dm.widthPixels, dm.heightPixels);
                }
                nextVisualOnPlayer.SetParam(4135, 1);
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // A playing player is paused and didPause is emitted with its position. The updater keeps
        // running, but it emits nothing once the state is STOPPED. Parameter 31 goes to 0 even
        // when the player was not playing, and the prebuffered player is left untouched.
        Log.d(TAG, "surfaceDestroyed");

        if (visualOnPlayer != null) {
            if (playbackRate == PlaybackRate.PLAYING) {
                visualOnPlayer.Pause();
                playbackRate = PlaybackRate.STOPPED;

                Map<String, Object> props = new HashMap<String, Object>();
                props.put("playheadPosition", visualOnPlayer.GetPos());
                eventEmitter.emit("didPause", props);
            }
            visualOnPlayer.SetParam(31, 0);
        }

        hasSurface = false;
    }

    private void switchToNextPlayer() {
        // Promotes the prebuffered player, video and source and clears the next slots. It then
        // runs onPrepared as though an open had just finished. Both callers destroy the old
        // current player first, because this assignment overwrites the only reference to it.
        visualOnPlayer = nextVisualOnPlayer;
        nextVisualOnPlayer = null;

        currentVideo = nextVideo;
        nextVideo = null;

        currentSource = nextSource;
        nextSource = null;

        onPrepared();
    }

    protected void onPrepared() {
        // Marks the open as finished and, when captions are on, applies the system caption styles.
        // It then emits videoDurationChanged and didSetSource; the latter releases any play
        // request waiting in the play handler. It requires a non-null visualOnPlayer.
        hasOpenFinished = true;

        if (Build.VERSION.SDK_INT >= 19) {
            if (closedCaptionsEnabled) {
                if (captioningChangeListener == null) {
                    addCaptioningChangeListener();
                }
                initCaptioningStyles();
            }
        }

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("video", currentVideo);
        properties.put("source", currentSource);
        properties.put("duration", visualOnPlayer.GetDuration());

        eventEmitter.emit("videoDurationChanged", properties);

        duration = visualOnPlayer.GetDuration();

        EventUtil.emit(eventEmitter, "didSetSource",
                currentVideo, currentSource);
    }

    @TargetApi(19)
    private void initCaptioningStyles() {
        // Pushes the current system scale, locale and user style through the change listener, so
        // the first styles match the system without waiting for a change.
        if (captioningChangeListener != null && captioningManager != null) {
            captioningChangeListener.onFontScaleChanged(captioningManager.getFontScale());
            captioningChangeListener.onLocaleChanged(captioningManager.getLocale());
            captioningChangeListener.onUserStyleChanged(
                    captioningManager.getUserStyle());
        }
    }

    protected void openVideo(final Video video, final Source source) {
        // Always destroys the current player first. If the URL string equals the prebuffered next
        // source's URL, that player is promoted instead of opening the source again; for example,
        // a prebuffered "a.m3u8" requested again via openVideo is switched to with no new Open.
        // Otherwise the player is created now or once a surface exists. A null from createPlayer
        // leaves visualOnPlayer null.
        Log.v(TAG, "openVideo: " + source.getUrl());

        destroyPlayer();

        if (nextSource != null &&
                nextSource.getUrl().equals(source.getUrl()) &&
                nextVisualOnPlayer != null) {
            switchToNextPlayer();
        } else {
            // Reset so that the play handler waits for didSetSource instead of playing a player
            // that is not ready.
            hasOpenFinished = false;

            if (hasSurface) {
                visualOnPlayer = createPlayer(video, source);
            } else {
                final int[] token = new int[1];
                readyToPlayToken = token[0] = eventEmitter.on("readyToPlay",
                        new EventListener() {
                            @Override
                            public void processEvent(Event event) {
                                if (hasSurface) {
                                    visualOnPlayer = createPlayer(video, source);
                                    eventEmitter.off("readyToPlay",
                                            token[0]);
                                }
                            }
                        });
            }
        }
    }

    // Returns null when the account check fails or Init or Open does not succeed. All parameters are
    // applied after Init and before Open, and Open is the last step.
    private voOSBasePlayer createPlayer(Video video, Source source) {
        String url = source.getUrl();

        Log.v(TAG, "createPlayer: " + url );

        voOSBasePlayer player = null;

        if (validateAccount(video)) {
            // The anonymous subclass handles a single request id, and only when param1 is 1: it
            // converts the timed tag into an id3Tag event. Every request, handled or not, returns
            // 0.
            player = new voOSBasePlayer() {
                @Override
                public int onRequest(int nID, int nParam1, int nParam2, Object obj) {
                    switch (nID) {
                        // Timed ID3 tag request
                        case 33554464:
                            if (nParam1 == 1) {
                                voOSTimedTag tag = (voOSTimedTag) obj;

                                Log.v(TAG, "ID3 Tag, timestamp: " + tag.TimeStamp()
                                        + ", data: " + Arrays.toString(tag.Data())
                                        + ", length: " + tag.Data().length);

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put(ID3_TIMESTAMP, tag.TimeStamp());
                                map.put(ID3_DATA, tag.Data());
                                map.put(ID3_FRAMES, ID3Util.parse(tag.Data()));
                                eventEmitter.emit(ID3_TAG, map);
                            }
                            break;
                    }

                    return 0;
                }
            };


            // Native library directory inside the app data directory returned by getUserPath.
            String libsPath = getUserPath(context) + "/lib/";
            try {
                // Init returns 0 on success. Any other result leaves player null, and Open is
                // never attempted.
                int result = player.Init(context, libsPath, null,
                        0, 0, 0);

                if (result == 0) {
                    // The size starts from the view's current dimensions; surfaceChanged replaces
                    // it later with screen metrics.
                    player.SetDisplaySize(renderView.getWidth(), renderView.getHeight());
                    player.SetView((View) renderView);

                    player.setEventListener(new SeamlessEventListener(this, player));

                    int length = 32768;
                    // The buffer is always 32768 bytes and is filled by a single read. If opening
                    // the asset throws, the exception is printed and the buffer is still passed as
                    // parameter 43.
                    byte[] pbuf = new byte[length];
                    try {
                        InputStream in = context.getAssets().open(voVidDecDatFileName);
                        in.read(pbuf);
                        in.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }

                    player.SetParam(43, pbuf);
                    // DRM adapter module and API names
                    player.SetParam(50331649, "voDRM");
                    player.SetParam(50331650, "voGetDRMAPI");
                    player.SetParam(8, 0);

                    // Points at the cap.xml copy that the constructor wrote into the same data
                    // directory.
                    String capPath = getUserPath(context) + "/";

                    capPath += "/cap.xml";
                    player.SetParam(50331660, capPath);

                    String encodedValue = "WJTVBMPO.CSJHIUDPWF.7D4C8CC9F:4153CG:C5G7EG:DDC933C3";
                    // The stored string is passed after shiftCharacters lowers every character
                    // code by one.
                    player.SetParam(9, shiftCharacters(encodedValue));

                    if (dvrPlaybackOffset > -1) {
                        player.SetParam(50331680, dvrPlaybackOffset);
                    }

                    // With captions on, subtitles are enabled before Open. The caption URL that
                    // setSource chose for the device language is passed as parameter 55 when it is
                    // non-empty.
                    if (closedCaptionsEnabled) {
                        player.SetParam(42, Integer.valueOf(1));
                        if (captionsPath != null && !captionsPath.isEmpty()) {
                            player.SetParam(55, captionsPath);
                        }
                    }
                    player.SetParam(10498, 0);

                    // Custom HTTP headers for this video and source are added before Open, so the
                    // player sends them with its own requests.
                    setHeaders(player, video, source);

                    if (startCapEnabled) {
                        capRenditionStartBitrate(player);
                    }

                    if (bufferInitialSize != -1) {
                        player.SetParam(50331667, bufferInitialSize);
                    }

                    if (bufferMaxSize != -1) {
                        player.SetParam(50331673, bufferMaxSize);
                    }

                    // Parameter 31 starts at 0 for every new player; play() and seekTo set it to
                    // 1, and surface loss and interruption set it back to 0.
                    player.SetParam(31, 0);

                    // Extra parameter applied only on one device model.
                    if(Build.MODEL.equals("Nexus 9")) {
                        player.SetParam(22, 4);
                    }

                    // Open is the step that loads the URL. A non-zero result emits
                    // sourceNotPlayable with the error code, using currentVideo and currentSource,
                    // and returns null.
                    result = player.Open(url,
                            33,
                            0,
                            0, 0);
                    if (result != 0) {
                        Map<String, Object> properties = new HashMap<String, Object>();
                        properties.put("video", currentVideo);
                        properties.put("source", currentSource);
                        properties.put("errorCode", result);
                        eventEmitter.emit("sourceNotPlayable", properties);

                        player = null;
                    }
                } else {
                    player = null;
                }
            }
            catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Unable to load native libraries", e);
                emitErrorEvent(resourceBundle.getString(UNABLE_TO_LOAD_NATIVE_LIBRARIES));
                player = null;
            }
        }

        return player;
    }

    private String shiftCharacters(String input) {
        // Subtracts one from each character code; for example, "B2" becomes "A1".
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < input.length(); i++)
            result.append((char) (input.charAt(i) - 1));
        return result.toString();
    }

    private boolean validateAccount(Video video) {
        // Passes when the account is non-blank. Otherwise the video must carry a non-blank pubId;
        // for example, account null with pubId "123" passes, and account null with a null video
        // fails with an error event.
        if (account == null || account.trim().isEmpty()) {
            if (video == null) {
                emitErrorEvent(resourceBundle.getString(ACCOUNT_REQUIRED_ERROR));
                return false;
            }
            String pubId = video.getStringProperty("pubId");
            if (pubId == null || pubId.trim().isEmpty()) {
                emitErrorEvent(resourceBundle.getString(ACCOUNT_REQUIRED_ERROR));
                return false;
            }
        }

        return true;
    }

    /**
     * Sets the custom HTTP headers for the given video and source on the player.
     *
     * @param player {@link voOSBasePlayer} object
     */
    private static void setHeaders(voOSBasePlayer player, Video video, Source source) {
        // Each header is applied through its own SetParam call with parameter 50331674. A null map
        // adds nothing.
        Map<String, String> headers = getHeaders(video, source);

        if(headers != null) {
            for(Map.Entry<String, String> e: headers.entrySet()) {
                player.SetParam(50331674,
                        new voOSHTTPHeader(e.getKey(), e.getValue(),
                                0, null));
            }
        }
    }

    @SuppressLint("SdCardPath")
    private static String getUserPath(Context context) {
        // Returns the app's dataDir, or null when the package info or its applicationInfo is
        // missing. On NameNotFoundException it builds a path from the package name. Library,
        // cap.xml and copy paths all start from this value.
        String name = null;
        PackageManager manager = context.getPackageManager();
        String pkName = context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(pkName, 0);
            name = (info == null || info.applicationInfo == null ? null : info.applicationInfo.dataDir);
        }
        catch (PackageManager.NameNotFoundException e) {
            name = "/data/data/" + pkName;
        }

        return name;
    }

    protected void destroyPlayer() {
        // Teardown order matters. The updater stops first so no tick touches a closing player. The
        // event listener is detached so no callbacks arrive during Stop, Close and Uninit. The
        // context references are cleared through reflection before the player is released. The
        // prebuffered player is left alone.
        Log.v(TAG, "destroyPlayer: visualOnPlayer = " + visualOnPlayer);

        stopUpdater();

        if (Build.VERSION.SDK_INT >= 19) {
            removeCaptioningChangeListener();
        }

        if (visualOnPlayer != null) {
            visualOnPlayer.setEventListener(null);
            try {
                // Clear the context references held by the player internals.
                Field voOSDataSourceField = voOSBasePlayer.class.getDeclaredField("mSource");
                voOSDataSourceField.setAccessible(true);
                Object voOSDataSource = voOSDataSourceField.get(visualOnPlayer);
                Field voOSDataSourceContextField = com.visualon.OSMPDataSource.voOSDataSource.class.getDeclaredField("mContext");
                voOSDataSourceContextField.setAccessible(true);
                voOSDataSourceContextField.set(voOSDataSource, null);

                Field voOnStreamSDKField = voOSBasePlayer.class.getDeclaredField("mEngine");
                voOnStreamSDKField.setAccessible(true);
                Object voOnStreamSDKObject = voOnStreamSDKField.get(visualOnPlayer);

                voOSDataSourceContextField = com.visualon.OSMPEngine.voOnStreamSDK.class.getDeclaredField("mContext");
                voOSDataSourceContextField.setAccessible(true);
                voOSDataSourceContextField.set(voOnStreamSDKObject, null);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            visualOnPlayer.Stop();
            visualOnPlayer.Close();
            visualOnPlayer.Uninit();
            visualOnPlayer = null;
        }

        // Clearing the field makes an in-flight probe see that it is no longer current, so it
        // drops its result instead of emitting openVideo.
        if (openVideoThread != null) {
            openVideoThread.interrupt();
            openVideoThread = null;
        }

        // Reset even when no player existed, so the next play request is not rejected as already
        // playing.
        playbackRate = PlaybackRate.STOPPED;
    }

    protected void play(voOSBasePlayer player, int position, boolean prebuffering) {
        // With a surface, the player seeks only for a non-negative position more than 1000 away
        // from its current one; for example, 5000 against 4500 does not seek. It then runs. When
        // not prebuffering, it sets the state to PLAYING, starts the updater and emits didPlay.
        // Without a surface the whole call is retried on readyToPlay.
        Log.v(TAG, "play: hasSurface = " + hasSurface +
                ", prebuffering = " + prebuffering);

        if (hasSurface) {
            if (position >= 0) {
                if (Math.abs(position - player.GetPos()) > 1000) {
                    player.SetPos(position);
                }
            }

            player.Run();

            if (!prebuffering) {
                visualOnPlayer.SetParam(31, 1);

                playbackRate = PlaybackRate.PLAYING;

                startUpdater();

                Map<String, Object> props = new HashMap<String, Object>();
                props.put("playheadPosition", player.GetPos());
                eventEmitter.emit("didPlay", props);
            }
        } else {
            final int[] token = new int[1];
            readyToPlayToken = token[0] = eventEmitter.on("readyToPlay",
                            new EventListener() {
                                @Override
                                public void processEvent(Event event) {
                                    if (hasSurface) {
                                        play(player, position, prebuffering);
                                        eventEmitter.off("readyToPlay", token[0]);
                                    }
                                }
                            });
        }
    }

    private void capRenditionStartBitrate(voOSBasePlayer player) {
        // Maps the active mobile subtype to a starting bitrate. Wi-Fi, other network types,
        // unlisted subtypes and no connection all keep Integer.MAX_VALUE. For example, LTE gives
        // 10,000,000 and EDGE gives 50,000.
        ConnectivityManager mConnectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        // Default for every case the switch does not set, including any network that is not
        // mobile.
        int bitrate = Integer.MAX_VALUE;

        if (isConnected) {
            int networkType = activeNetwork.getType();
            int networkSubType = activeNetwork.getSubtype();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                Log.v(TAG, "wifi");
            }
            else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                Log.v(TAG, "subtype: " + networkSubType);
                switch (networkSubType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        bitrate = 50_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        bitrate = 14_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        bitrate = 50_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        bitrate = 400_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        bitrate = 600_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        bitrate = 100_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        bitrate = 2_000_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        bitrate = 700_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        bitrate = 1_000_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        bitrate = 400_000;
                        break;
                    case NETWORK_TYPE_EVDO_B:
                        bitrate = 5_000_000;
                        break;
                    case NETWORK_TYPE_LTE:
                        bitrate = 10_000_000;
                        break;
                    case NETWORK_TYPE_EHRPD:
                        bitrate = 1_000_000;
                        break;
                    case NETWORK_TYPE_HSPAP:
                        bitrate = 10_000_000;
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        bitrate = 250_000;
                        break;
                    default:
                        break;
                }
            }
        }
        // Caps the starting bitrate used for stream selection.
        voOSPerformanceData obj = new voOSPerformanceDataImpl(5,
                bitrate, 0, 0, 0, 0);
        player.SetParam(50331661, obj);
    }

    private void seekTo(final int position) {
        // Callers check for a player first. Parameter 31 is set to 1 before seeking. On success,
        // fromSeekPosition records the target, so hasPendingSeek stays true until
        // emitDidSeekToEvent.
        visualOnPlayer.SetParam(31, 1);

        if (visualOnPlayer.SetPos(position) == -1) {
            emitErrorEvent(resourceBundle.getString(SEEK_FAILED));
        } else {
            fromSeekPosition = position;
        }
    }

    private static void copyFile(Context context, String assetName, String destinationName) {

        try {

            File folder = new File(getUserPath(context) + "/");

            if (folder.exists()) {

                File outFile = new File(folder,
                        destinationName);

                outFile.createNewFile();

                InputStream inputStream = context.getAssets().open(assetName);
                try {
                    FileOutputStream outputStream = new FileOutputStream(outFile);
                    try {
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                        }
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
            } else {
                Log.e(TAG, "Directory does not exist: " + folder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Package-private accessors for the video and source that the current player is bound to.
    Video getCurrentVideo() {
        return currentVideo;
    }
    Source getCurrentSource() {
        return currentSource;
    }

    public void shutdown() {
        // Releases both the current and the prebuffered player; neither reference survives this
        // call.
        destroyPlayer();
        destroyNextPlayer();
    }

    private void destroyNextPlayer() {
        // Same Stop, Close and Uninit order as destroyPlayer, without the updater, captioning or
        // reflection steps.
        if (nextVisualOnPlayer != null) {
            nextVisualOnPlayer.setEventListener(null);
            nextVisualOnPlayer.Stop();
            nextVisualOnPlayer.Close();
            nextVisualOnPlayer.Uninit();
            nextVisualOnPlayer = null;
        }
    }

    boolean hasPendingSeek() {
        // -1 means no seek is waiting to be reported.
        return fromSeekPosition != -1;
    }

    void emitDidSeekToEvent() {
        // seekPosition and fromSeekPosition both carry the requested target, and playheadPosition
        // carries where the player actually is. For example, a seek to 30000 that lands at 30120
        // reports 30000 and 30120. The pending value is reset to -1 afterwards.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("video", currentVideo);
        properties.put("source", currentSource);
        properties.put("playheadPosition", visualOnPlayer.GetPos());
        properties.put("seekPosition", fromSeekPosition);
        properties.put("fromSeekPosition", fromSeekPosition);
        eventEmitter.emit("didSeekTo", properties);
        fromSeekPosition = -1;
    }

    private class SeamlessOnSetSourceListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            Log.v(TAG, "OnSetSourceListener");

            // The previous player is released before the new video and source are stored, so
            // nothing keeps playing the old source while the probe runs.
            destroyPlayer();

            currentVideo = (Video) event.properties.get("video");
            currentSource = (Source) event.properties.get("source");

            if (currentVideo != null) {
                // Picks the URL of the first caption source whose language equals the device
                // language, for example "en". When nothing matches, captionsPath keeps its
                // previous value.
                Object captionSources =
                        currentVideo.getProperties().get("captionSources");
                if (captionSources instanceof List<?>) {
                    @SuppressWarnings("unchecked")
                    List<Pair<Uri, BrightcoveCaptionFormat>> captionSourceList =
                            (List<Pair<Uri, BrightcoveCaptionFormat>>)captionSources;
                    if (captionSourceList != null && captionSourceList.size() > 0) {
                        String language = Locale.getDefault().getLanguage();
                        for (Pair<Uri, BrightcoveCaptionFormat> pair : captionSourceList) {
                            if (pair.second.language().toString().equals(language)) {
                                captionsPath = pair.first.toString();
                                break;
                            }
                        }
                    }
                }
            }

            if (currentSource != null && currentSource.getUrl() != null) {
                // Probes the source URL on its own thread. A status below 400 emits openVideo with
                // the setSource properties, and a status of 400 or above emits sourceNotPlayable;
                // for example, 404 gives "HTTP response code: 404". currentSource is read when the
                // thread runs, not when it is created.
                openVideoThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpURLConnection urlConnection = null;
                            URL url = null;

                            try {
                                url = new URL(currentSource.getUrl());
                                urlConnection = (HttpURLConnection)url.openConnection();
                                urlConnection.setRequestProperty("Accept-Encoding", "");

                                int responseCode = urlConnection.getResponseCode();
                                // Another setSource or destroyPlayer has replaced or cleared the
                                // field while this thread waited for the response, so the result
                                // is dropped.
                                if (openVideoThread != Thread.currentThread()) {
                                    return;
                                }
                                if (responseCode < 400) {
                                    eventEmitter.emit(OPEN_VIDEO, event.properties);
                                } else {
                                    Map<String, Object> properties = new HashMap<String, Object>();
                                    properties.put("video", currentVideo);
                                    properties.put("source", currentSource);
                                    properties.put("errorMessage",
                                            "HTTP response code: " + responseCode);
                                    eventEmitter.emit("sourceNotPlayable", properties);
                                }
                            } catch (UnknownHostException e) {
                                // A host name containing "_" may fail to resolve here;
                                // let the player try to open the source anyway.
                                if (openVideoThread != Thread.currentThread()) {
                                    return;
                                } else if (url != null && url.getHost().indexOf("_") > 0) {
                                    eventEmitter.emit(OPEN_VIDEO, event.properties);
                                } else {
                                    emitErrorEvent(e.getLocalizedMessage());
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                // Every other failure becomes an error event, without checking
                                // whether this probe is still current.
                                emitErrorEvent(e.getLocalizedMessage());
                                e.printStackTrace();
                            } finally {
                                if (urlConnection != null) {
                                    urlConnection.disconnect();
                                }
                            }
                        } finally {
                            // Clears the field only while it still refers to this thread.
                            // interrupt() in destroyPlayer only sets the thread's flag.
                            if (openVideoThread == Thread.currentThread()) {
                                openVideoThread = null;
                            }
                        }
                    }
                });

                openVideoThread.start();
            }
        }
    }

    private class SeamlessOnPlayListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            Log.v(TAG, "SeamlessOnPlayListener: hasOpenFinished = " + hasOpenFinished +
                    ", playbackRate = " + playbackRate);

            // Reads the requested position and plays at once when an opened player exists and is
            // not already playing. Otherwise it waits for the next didSetSource. If an earlier
            // open had finished but its player was since destroyed, for example by stop, it
            // reopens the current source. While an open is still in progress it only waits.
            if (currentSource != null) {
                final int position = event.getIntegerProperty("playheadPosition");
                if (visualOnPlayer != null && hasOpenFinished) {
                    if (playbackRate != PlaybackRate.PLAYING) {
                        play(visualOnPlayer, position, false);
                    } else {
                        Log.w(TAG, "Already playing.");
                    }
                } else {
                    eventEmitter.once("didSetSource",
                            new EventListener() {
                                @Override
                                @Default
                                public void processEvent(Event event) {
                                    if (visualOnPlayer != null) {
                                        play(visualOnPlayer, position, false);
                                    }
                                }
                            });

                    if (hasOpenFinished) {
                        openVideo(currentVideo, currentSource);
                    }
                }
            } else {
                Log.e(TAG, "Source has not been set yet.");
            }
        }
    }

    private class OnOpenVideoListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            Log.v(TAG, "OnOpenVideoListener");

            // The video and source come from the event, so the opened source is the one the probe
            // approved, not whatever was set later.
            currentVideo = (Video) event.properties.get("video");
            currentSource = (Source) event.properties.get("source");

            openVideo(currentVideo, currentSource);
        }
    }

    private class SeamlessOnSeekListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            // A seekPosition of -1 is treated as missing and logged. Without a player the seek is
            // silently ignored. Without a surface it is retried on readyToPlay.
            final int position = event.getIntegerProperty("seekPosition");

            if (position != -1) {
                if (visualOnPlayer != null) {
                    if (hasSurface) {
                        seekTo(position);
                    } else {
                        final int[] token = new int[1];
                        readyToPlayToken = token[0] = eventEmitter.on("readyToPlay",
                                new EventListener() {
                                    @Override
                                    public void processEvent(Event event) {
                                        if (hasSurface) {
                                            seekTo(position);
                                            eventEmitter.off("readyToPlay",
                                                    token[0]);
                                        }
                                    }
                                });
                    }
                }
            } else {
                Log.e(TAG, "Seek event must contain a seekPosition property");
            }
        }
    }

    private class SeamlessOnPauseListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            Log.v(TAG, "SeamlessOnPauseListener");

            // Acts only when playing, so repeated pauses emit a single didPause. The updater is
            // stopped before the state changes.
            if (visualOnPlayer != null && playbackRate == PlaybackRate.PLAYING) {
                visualOnPlayer.Pause();

                stopUpdater();

                playbackRate = PlaybackRate.STOPPED;

                Map<String, Object> props = new HashMap<String, Object>();
                props.put("playheadPosition", visualOnPlayer.GetPos());
                eventEmitter.emit("didPause", props);
            }
        }
    }

    private class OnSetVolumeListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            Log.v(TAG, "OnSetVolumeListener");

            // Both keys are required, and each value must lie within 0.0 to 1.0 inclusive. For
            // example, 1.2 is rejected with a log message, and valid values are applied only when
            // a player exists.
            if (event.properties.containsKey("leftVolume") &&
                    event.properties.containsKey("rightVolume")) {

                float leftVolume = (Float)event.properties.get("leftVolume");
                float rightVolume = (Float)event.properties.get("rightVolume");

                Log.v(TAG, "OnSetVolumeListener: leftVolume = " + leftVolume +
                        " rightVolume = " + rightVolume);

                if (leftVolume < 0.0f || leftVolume > 1.0f ||
                        rightVolume < 0.0f || rightVolume > 1.0f) {
                    Log.e(TAG, "OnSetVolumeListener error: volume values are incorrect " +
                            "(must be 0.0f-1.0f).");
                } else if (visualOnPlayer != null) {
                    visualOnPlayer.SetVolume(leftVolume, rightVolume);
                }
            } else {
                Log.e(TAG, "OnSetVolumeListener: must contain LEFT_VOLUME and " +
                        "RIGHT_VOLUME events.");
            }
        }
    }

    private class SeamlessOnStopListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            Log.v(TAG, "SeamlessOnStopListener");
            // The position is read for didStop before teardown, since no player remains
            // afterwards. Both the current and the prebuffered player are then destroyed.
            if (visualOnPlayer != null) {
                Map<String, Object> props = new HashMap<String, Object>();
                props.put("playheadPosition", visualOnPlayer.GetPos());
                eventEmitter.emit("didStop", props);
            }
            destroyPlayer();
            destroyNextPlayer();
        }
    }

    private class OnWillInterruptContentListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            Log.v(TAG, "OnWillInterruptContentListener");
            // Pauses with parameter 31 at 0 and hides the view without emitting didPause. The
            // updater keeps running, but it stays silent while the state is STOPPED.
            if (visualOnPlayer != null) {
                visualOnPlayer.SetParam(31, 0);
                visualOnPlayer.Pause();
                playbackRate = PlaybackRate.STOPPED;
            }

            if (renderView != null) {
                renderView.setVisibility(View.INVISIBLE);
            }

            eventEmitter.emit("didInterruptContent");
        }
    }

    private class OnWillResumeContentListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            // Makes the view visible and sets parameter 31 back to 1. Playback does not restart
            // here; only the re-emitted original event, if any, can restart it.
            if (renderView != null) {
                renderView.setVisibility(View.VISIBLE);
            }
            if (visualOnPlayer != null) {
                visualOnPlayer.SetParam(31, 1);
            }
            Event originalEvent = (Event)event.properties.get("original");
            Log.v(TAG, "OnWillResumeContentListener: originalEvent = " +
                    originalEvent);
            if (originalEvent != null) {
                // Re-emit the event whose handling was delayed by the interruption.
                eventEmitter.emit(originalEvent.getType(),
                        originalEvent.properties);
            }
            eventEmitter.emit("didResumeContent");
        }
    }

    private class SeamlessOnPrebufferNextVideoListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            Log.v(TAG, "SeamlessOnPrebufferNextVideoListener");

            // A prebuffered player for an equal source is kept, and the request returns early. For
            // a different or missing next source, the old one is destroyed and a new one is built
            // for this source, now or once a surface exists.
            if (nextVisualOnPlayer != null) {
                if (nextSource == null || !nextSource.equals(event.properties.get("source"))) {
                    destroyNextPlayer();
                } else {
                    return;
                }
            }

            nextVideo = (Video) event.properties.get("video");
            nextSource = (Source) event.properties.get("source");

            if (nextSource != null && nextSource.getUrl() != null) {
                if (hasSurface) {
                    nextVisualOnPlayer = createPlayer(nextVideo, nextSource);
                } else {
                    final int[] token = new int[1];
                    readyToPlayToken = token[0] = eventEmitter.on("readyToPlay",
                            new EventListener() {
                                @Override
                                public void processEvent(Event event) {
                                    if (hasSurface) {
                                        nextVisualOnPlayer = createPlayer(nextVideo, nextSource);
                                        eventEmitter.off("readyToPlay",
                                                token[0]);
                                    }
                                }
                            });
                }
            }
        }
    }

    // Rewinds and pauses the finished player. Only when a next source has a prebuffered player
    // does it hand over to that player.
    private class SeamlessOnCompletedListener implements EventListener {
        @Override
        @Default
        public void processEvent(Event event) {
            // Rewinding and pausing happen only when a surface exists. playbackRate is not changed
            // here.
            if (visualOnPlayer != null && hasSurface) {
                visualOnPlayer.SetPos(0);
                visualOnPlayer.Pause();
            }

            if (nextSource != null && nextVisualOnPlayer != null) {
                // The random id ties this one-shot listener to the willChangeVideo emitted below,
                // so only an event carrying the same uuid triggers the handover.
                final UUID uuid = UUID.randomUUID();

                eventEmitter.once("willChangeVideo",
                        new EventListener() {
                            @Override
                            @Default
                            public void processEvent(Event event) {
                                Object eventUUID = event.properties.get("uuid");
                                if (eventUUID.equals(uuid)) {
                                    // The finished player is destroyed first because
                                    // switchToNextPlayer overwrites its reference. The
                                    // didSetSource listener is registered before the switch,
                                    // because onPrepared inside the switch emits didSetSource, and
                                    // that event emits play for the new player.
                                    destroyPlayer();

                                    eventEmitter.once("didSetSource",
                                            new EventListener() {
                                                @Override
                                                @Default
                                                public void processEvent(Event event) {
                                                    eventEmitter.emit("play");
                                                }
                                            });

                                    switchToNextPlayer();
                                }
                            }
                        });

                // Announces the change with both videos and the uuid; the listener registered
                // above performs the switch when it receives this event.
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("currentVideo", currentVideo);
                properties.put("nextVideo", nextVideo);
                properties.put("uuid", uuid);
                eventEmitter.emit("willChangeVideo", properties);
            }
        }
    }
}
