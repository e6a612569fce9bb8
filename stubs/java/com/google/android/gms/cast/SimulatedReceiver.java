// Stand-in helper for the Google Cast SDK (not a public SDK class): the one receiver device the
// stand-in media router publishes. It is not a renderer: it runs a receiver application session,
// keeps a media session with its own clock (buffering, playing, paused, idle; the position advances
// with elapsed time; buffered media with a known duration finishes), holds the device volume, and
// reports every change to the connected senders and their media channels on the main thread.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Simulates the one cast receiver device, which forDevice hands out only for DEVICE_ID. Senders
 * register with addSender and then launch or join an application session after a fixed delay
 * posted to the main looper. They then drive a media session whose position is worked out from an
 * anchor position and an anchor time. Every change is posted on the main thread: a status snapshot
 * goes to the joined senders' media channels, and application loss, status and volume changes go
 * to each joined sender's cast listener. No media is fetched or rendered; only the clock runs.
 */
final class SimulatedReceiver {

    private static final String TAG = "CastReceiver";

    /** Id of the device behind the stand-in media router's cast route. */
    static final String DEVICE_ID = "stand-in-cast-receiver-1";

    /**
     * Launching and joining take these fixed delays, whatever the application.
     */
    private static final long LAUNCH_DELAY_MS = 500;
    private static final long JOIN_DELAY_MS = 100;
    /**
     * Buffering always takes this fixed time, because no media is actually fetched.
     */
    private static final long LOAD_BUFFERING_MS = 700;
    private static final String STATUS_READY = "Ready to cast";
    private static final String MEDIA_NAMESPACE = "urn:x-cast:com.google.cast.media";

    private static SimulatedReceiver instance;

    static synchronized SimulatedReceiver forDevice(CastDevice device) {
        if (device == null || !DEVICE_ID.equals(device.getDeviceId())) {
            return null;
        }
        if (instance == null) {
            instance = new SimulatedReceiver();
        }
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<CastApiClient> senders = new LinkedHashSet<>();
    private final Set<CastApiClient> joinedSenders = new LinkedHashSet<>();
    private final Map<RemoteMediaPlayer, CastApiClient> mediaChannels = new LinkedHashMap<>();

    private String applicationId;
    private String sessionId;
    private String applicationStatus;
    private int sessionCounter;
    private double volume = 0.5;
    private boolean muted;

    private MediaInfo media;
    private long mediaSessionId;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long anchorPosition;
    private long anchorTime;
    private boolean playAfterBuffering;
    private CastPendingResult<RemoteMediaPlayer.MediaChannelResult> pendingLoad;

    private final Runnable bufferingDone = new Runnable() {
        @Override
        public void run() {
            finishBuffering();
        }
    };

    private final Runnable mediaEnded = new Runnable() {
        @Override
        public void run() {
            finishMedia();
        }
    };

    private SimulatedReceiver() {
    }

    // ---------------------------------------------------------------- senders and application

    synchronized void addSender(CastApiClient client) {
        senders.add(client);
    }

    synchronized void removeSender(CastApiClient client) {
        senders.remove(client);
        leave(client);
    }

    private void leave(CastApiClient client) {
        joinedSenders.remove(client);
        Iterator<Map.Entry<RemoteMediaPlayer, CastApiClient>> it = mediaChannels.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == client) {
                it.remove();
            }
        }
    }

    /**
     * Joins the running application when it is the requested one, otherwise stops whatever runs
     * and starts the requested application in a new session.
     */
    void launch(final CastApiClient client, final String appId, final boolean relaunchIfRunning,
                final CastPendingResult<Cast.ApplicationConnectionResult> result) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (SimulatedReceiver.this) {
                    if (!senders.contains(client)) {
                        result.setFailure(CommonStatusCodes.NETWORK_ERROR);
                        return;
                    }
                    if (appId == null || appId.isEmpty()) {
                        result.setFailure(CastStatusCodes.APPLICATION_NOT_FOUND);
                        return;
                    }
                    boolean launched = false;
                    if (applicationId == null || !applicationId.equalsIgnoreCase(appId) || relaunchIfRunning) {
                        if (applicationId != null) {
                            endApplication(null, CommonStatusCodes.SUCCESS);
                        }
                        startApplication(appId);
                        launched = true;
                    }
                    joinedSenders.add(client);
                    client.logVerbose("application " + applicationId + (launched ? " launched" : " joined")
                            + ", session " + sessionId);
                    result.setResult(new Cast.ApplicationConnectionResultImpl(Cast.success(),
                            applicationMetadata(), applicationStatus, sessionId, launched));
                }
            }
        }, LAUNCH_DELAY_MS);
    }

    void join(final CastApiClient client, final String appId, final String requestedSessionId,
              final CastPendingResult<Cast.ApplicationConnectionResult> result) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (SimulatedReceiver.this) {
                    if (!senders.contains(client)) {
                        result.setFailure(CommonStatusCodes.NETWORK_ERROR);
                        return;
                    }
                    boolean running = applicationId != null
                            && (appId == null || applicationId.equalsIgnoreCase(appId))
                            && (requestedSessionId == null || requestedSessionId.equals(sessionId));
                    if (!running) {
                        result.setFailure(CastStatusCodes.APPLICATION_NOT_RUNNING);
                        return;
                    }
                    joinedSenders.add(client);
                    client.logVerbose("joined application " + applicationId + ", session " + sessionId);
                    result.setResult(new Cast.ApplicationConnectionResultImpl(Cast.success(),
                            applicationMetadata(), applicationStatus, sessionId, false));
                }
            }
        }, JOIN_DELAY_MS);
    }

    synchronized int stopApplication(CastApiClient client, String requestedSessionId) {
        if (applicationId == null || (requestedSessionId != null && !requestedSessionId.equals(sessionId))) {
            return CastStatusCodes.APPLICATION_NOT_RUNNING;
        }
        client.logVerbose("stopping application " + applicationId);
        endApplication(client, CommonStatusCodes.SUCCESS);
        return CommonStatusCodes.SUCCESS;
    }

    private void startApplication(String appId) {
        applicationId = appId;
        sessionId = appId + "-" + (++sessionCounter) + "-" + SystemClock.elapsedRealtime();
        applicationStatus = STATUS_READY;
        clearMedia();
        Log.i(TAG, "receiver application " + appId + " started, session " + sessionId);
    }

    /**
     * Ends the media session and the application; every joined sender except the one that asked
     * is told that the application went away.
     */
    private void endApplication(CastApiClient requester, final int statusCode) {
        clearMedia();
        broadcastStatus();
        for (final CastApiClient sender : new ArrayList<>(joinedSenders)) {
            if (sender != requester) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sender.getCastListener().onApplicationDisconnected(statusCode);
                    }
                });
            }
        }
        joinedSenders.clear();
        mediaChannels.clear();
        Log.i(TAG, "receiver application " + applicationId + " stopped");
        applicationId = null;
        sessionId = null;
        applicationStatus = null;
    }

    private ApplicationMetadata applicationMetadata() {
        return new ApplicationMetadata(applicationId, "Receiver application " + applicationId,
                Collections.singletonList(MEDIA_NAMESPACE));
    }

    synchronized String getApplicationStatus() {
        return applicationStatus;
    }

    private void setApplicationStatus(String status) {
        if (applicationId == null || (status == null ? applicationStatus == null : status.equals(applicationStatus))) {
            return;
        }
        applicationStatus = status;
        for (final CastApiClient sender : new ArrayList<>(joinedSenders)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sender.getCastListener().onApplicationStatusChanged();
                }
            });
        }
    }

    // ---------------------------------------------------------------- volume

    synchronized boolean setVolume(CastApiClient client, double newVolume) {
        if (!joinedSenders.contains(client)) {
            return false;
        }
        double clamped = Math.max(0d, Math.min(1d, newVolume));
        if (clamped != volume) {
            volume = clamped;
            notifyVolumeChanged();
        }
        return true;
    }

    synchronized double getVolume() {
        return volume;
    }

    /**
     * muted is never assigned in this class, so this always reports false and every snapshot
     * carries false, whereas a real receiver reports the mute state that senders set.
     */
    synchronized boolean isMute() {
        return muted;
    }

    private void notifyVolumeChanged() {
        for (final CastApiClient sender : new ArrayList<>(joinedSenders)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sender.getCastListener().onVolumeChanged();
                }
            });
        }
        broadcastStatus();
    }

    // ---------------------------------------------------------------- media session

    synchronized void load(CastApiClient client, RemoteMediaPlayer player, MediaInfo mediaInfo, boolean autoplay,
                           long position, JSONObject customData,
                           CastPendingResult<RemoteMediaPlayer.MediaChannelResult> result) {
        if (!joinedSenders.contains(client)) {
            result.setFailure(RemoteMediaPlayer.STATUS_FAILED);
            return;
        }
        mediaChannels.put(player, client);
        if (pendingLoad != null) {
            pendingLoad.setFailure(RemoteMediaPlayer.STATUS_REPLACED);
        }
        handler.removeCallbacks(bufferingDone);
        handler.removeCallbacks(mediaEnded);

        media = mediaInfo;
        mediaSessionId++;
        anchorPosition = clampToDuration(Math.max(0, position));
        anchorTime = SystemClock.elapsedRealtime();
        playerState = MediaStatus.PLAYER_STATE_BUFFERING;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        playAfterBuffering = autoplay;
        pendingLoad = result;
        client.logVerbose("loading " + mediaInfo.getContentId() + " at " + anchorPosition + " ms");

        setApplicationStatus("Now casting: " + title(mediaInfo));
        broadcastStatus();
        handler.postDelayed(bufferingDone, LOAD_BUFFERING_MS);
    }

    private void finishBuffering() {
        synchronized (this) {
            if (media == null || playerState != MediaStatus.PLAYER_STATE_BUFFERING) {
                return;
            }
            playerState = playAfterBuffering ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
            anchorTime = SystemClock.elapsedRealtime();
            scheduleEnd();
            broadcastStatus();
            if (pendingLoad != null) {
                pendingLoad.setResult(new RemoteMediaPlayer.MediaChannelResultImpl(Cast.success(), null));
                pendingLoad = null;
            }
        }
    }

    private void finishMedia() {
        synchronized (this) {
            if (media == null || playerState != MediaStatus.PLAYER_STATE_PLAYING) {
                return;
            }
            anchorPosition = media.getStreamDuration();
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_FINISHED;
            setApplicationStatus(STATUS_READY);
            broadcastStatus();
        }
    }

    synchronized int play(CastApiClient client, RemoteMediaPlayer player) {
        if (!acceptCommand(client, player)) {
            return RemoteMediaPlayer.STATUS_FAILED;
        }
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            playAfterBuffering = true;
        } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
            playerState = MediaStatus.PLAYER_STATE_PLAYING;
            anchorTime = SystemClock.elapsedRealtime();
            scheduleEnd();
            broadcastStatus();
        }
        return CommonStatusCodes.SUCCESS;
    }

    synchronized int pause(CastApiClient client, RemoteMediaPlayer player) {
        if (!acceptCommand(client, player)) {
            return RemoteMediaPlayer.STATUS_FAILED;
        }
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            playAfterBuffering = false;
        } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            anchorPosition = position();
            playerState = MediaStatus.PLAYER_STATE_PAUSED;
            handler.removeCallbacks(mediaEnded);
            broadcastStatus();
        }
        return CommonStatusCodes.SUCCESS;
    }

    synchronized int stop(CastApiClient client, RemoteMediaPlayer player) {
        if (!acceptCommand(client, player)) {
            return RemoteMediaPlayer.STATUS_FAILED;
        }
        anchorPosition = position();
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_CANCELED;
        handler.removeCallbacks(bufferingDone);
        handler.removeCallbacks(mediaEnded);
        if (pendingLoad != null) {
            pendingLoad.setFailure(RemoteMediaPlayer.STATUS_CANCELED);
            pendingLoad = null;
        }
        setApplicationStatus(STATUS_READY);
        broadcastStatus();
        return CommonStatusCodes.SUCCESS;
    }

    synchronized int seek(CastApiClient client, RemoteMediaPlayer player, long position, int resumeState) {
        if (!acceptCommand(client, player)) {
            return RemoteMediaPlayer.STATUS_FAILED;
        }
        anchorPosition = clampToDuration(Math.max(0, position));
        anchorTime = SystemClock.elapsedRealtime();
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            if (resumeState != RemoteMediaPlayer.RESUME_STATE_UNCHANGED) {
                playAfterBuffering = resumeState == RemoteMediaPlayer.RESUME_STATE_PLAY;
            }
        } else {
            if (resumeState == RemoteMediaPlayer.RESUME_STATE_PLAY) {
                playerState = MediaStatus.PLAYER_STATE_PLAYING;
            } else if (resumeState == RemoteMediaPlayer.RESUME_STATE_PAUSE) {
                playerState = MediaStatus.PLAYER_STATE_PAUSED;
            }
            handler.removeCallbacks(mediaEnded);
            scheduleEnd();
            broadcastStatus();
        }
        return CommonStatusCodes.SUCCESS;
    }

    /**
     * Answers only the asking channel, as a status reply does.
     */
    synchronized int requestStatus(CastApiClient client, final RemoteMediaPlayer player) {
        if (!joinedSenders.contains(client)) {
            return RemoteMediaPlayer.STATUS_FAILED;
        }
        mediaChannels.put(player, client);
        final MediaStatus status = snapshot();
        handler.post(new Runnable() {
            @Override
            public void run() {
                player.onStatusReceived(status);
            }
        });
        return CommonStatusCodes.SUCCESS;
    }

    synchronized void attachMediaChannel(CastApiClient client, RemoteMediaPlayer player) {
        if (joinedSenders.contains(client)) {
            mediaChannels.put(player, client);
        }
    }

    /**
     * A command needs a joined sender and a live media session (not idle).
     */
    private boolean acceptCommand(CastApiClient client, RemoteMediaPlayer player) {
        if (!joinedSenders.contains(client)) {
            return false;
        }
        mediaChannels.put(player, client);
        return media != null && playerState != MediaStatus.PLAYER_STATE_IDLE;
    }

    private void clearMedia() {
        handler.removeCallbacks(bufferingDone);
        handler.removeCallbacks(mediaEnded);
        if (pendingLoad != null) {
            pendingLoad.setFailure(RemoteMediaPlayer.STATUS_CANCELED);
            pendingLoad = null;
        }
        media = null;
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        anchorPosition = 0;
    }

    private long position() {
        if (playerState != MediaStatus.PLAYER_STATE_PLAYING) {
            return anchorPosition;
        }
        return clampToDuration(anchorPosition + SystemClock.elapsedRealtime() - anchorTime);
    }

    private long clampToDuration(long position) {
        long duration = media == null ? MediaInfo.UNKNOWN_DURATION : media.getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(mediaEnded);
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING
                && media.getStreamType() == MediaInfo.STREAM_TYPE_BUFFERED
                && media.getStreamDuration() > 0) {
            handler.postDelayed(mediaEnded, Math.max(0, media.getStreamDuration() - position()));
        }
    }

    private MediaStatus snapshot() {
        if (media == null) {
            return null;
        }
        long commands = MediaStatus.COMMAND_PAUSE | MediaStatus.COMMAND_SET_VOLUME | MediaStatus.COMMAND_TOGGLE_MUTE;
        if (media.getStreamType() == MediaInfo.STREAM_TYPE_BUFFERED) {
            commands |= MediaStatus.COMMAND_SEEK | MediaStatus.COMMAND_SKIP_FORWARD | MediaStatus.COMMAND_SKIP_BACKWARD;
        }
        // The playback rate reported here is fixed at 1.
        return new MediaStatus(mediaSessionId, media, playerState, idleReason, position(), 1d, volume, muted,
                commands, null, SystemClock.elapsedRealtime());
    }

    private void broadcastStatus() {
        final MediaStatus status = snapshot();
        List<RemoteMediaPlayer> players = new ArrayList<>();
        for (Map.Entry<RemoteMediaPlayer, CastApiClient> channel : mediaChannels.entrySet()) {
            if (joinedSenders.contains(channel.getValue())) {
                players.add(channel.getKey());
            }
        }
        for (final RemoteMediaPlayer player : players) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    player.onStatusReceived(status);
                }
            });
        }
    }

    private static String title(MediaInfo mediaInfo) {
        MediaMetadata metadata = mediaInfo.getMetadata();
        String title = metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE);
        return title == null ? mediaInfo.getContentId() : title;
    }
}
