// Stand-in for the Google Cast SDK's RemoteMediaPlayer: the sender side of the media channel. It
// sends load / play / pause / stop / seek / status requests to the stand-in receiver of a connected
// CastApiClient, keeps the last MediaStatus the receiver reported, extrapolates the position from
// it, and tells its listeners when the status or the loaded media changes.
package com.google.android.gms.cast;

import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

/**
 * Each command resolves the client to a CastApiClient and forwards to its receiver, passing this
 * player so the receiver can later call onStatusReceived. The latest MediaStatus is kept under the
 * lock and read by the getters. A status fires the metadata listener only when the media object
 * (by reference) or the session id changes, then the status listener, both outside the lock. While
 * playing, the position is extrapolated: 10000 ms reported at rate 1.0 and read 2500 ms later
 * gives 12500 ms, capped at a positive duration.
 */
public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    public static final int STATUS_SUCCEEDED = 0;
    public static final int STATUS_FAILED = 2100;
    public static final int STATUS_CANCELED = 2101;
    public static final int STATUS_TIMED_OUT = 2102;
    public static final int STATUS_REPLACED = 2103;

    public static final int RESUME_STATE_UNCHANGED = 0;
    public static final int RESUME_STATE_PLAY = 1;
    public static final int RESUME_STATE_PAUSE = 2;

    private static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }

    static final CastPendingResult.FailureFactory<MediaChannelResult> FAILURE =
            new CastPendingResult.FailureFactory<MediaChannelResult>() {
                @Override
                public MediaChannelResult create(Status status) {
                    return new MediaChannelResultImpl(status, null);
                }
            };

    private final Object lock = new Object();
    private MediaStatus mediaStatus;
    private OnStatusUpdatedListener statusListener;
    private OnMetadataUpdatedListener metadataListener;

    public RemoteMediaPlayer() {
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        this.statusListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        this.metadataListener = listener;
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay,
                                                  long playPosition, JSONObject customData) {
        if (mediaInfo == null) {
            throw new IllegalArgumentException("mediaInfo cannot be null");
        }
        CastApiClient castClient = CastApiClient.require(client);
        CastPendingResult<MediaChannelResult> result = new CastPendingResult<>(FAILURE);
        castClient.requireReceiver().load(castClient, this, mediaInfo, autoplay, playPosition, customData, result);
        return result;
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        CastApiClient castClient = CastApiClient.require(client);
        // In the Cast SDK this result completes when the receiver answers; here the receiver
        // returns its status code at once and the result comes back already set. Only load hands
        // the receiver an unset result to fill later.
        return CastPendingResult.immediate(result(castClient.requireReceiver().play(castClient, this)), FAILURE);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        CastApiClient castClient = CastApiClient.require(client);
        return CastPendingResult.immediate(result(castClient.requireReceiver().pause(castClient, this)), FAILURE);
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        CastApiClient castClient = CastApiClient.require(client);
        return CastPendingResult.immediate(result(castClient.requireReceiver().stop(castClient, this)), FAILURE);
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        return seek(client, position, RESUME_STATE_UNCHANGED);
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position, int resumeState) {
        CastApiClient castClient = CastApiClient.require(client);
        int statusCode = castClient.requireReceiver().seek(castClient, this, position, resumeState);
        return CastPendingResult.immediate(result(statusCode), FAILURE);
    }

    /**
     * The receiver answers with its current status, which reaches the status listener as well.
     */
    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        CastApiClient castClient = CastApiClient.require(client);
        int statusCode = castClient.requireReceiver().requestStatus(castClient, this);
        return CastPendingResult.immediate(result(statusCode), FAILURE);
    }

    public MediaStatus getMediaStatus() {
        synchronized (lock) {
            return mediaStatus;
        }
    }

    public MediaInfo getMediaInfo() {
        synchronized (lock) {
            return mediaStatus == null ? null : mediaStatus.getMediaInfo();
        }
    }

    /**
     * The last reported position, advanced by the time since the report while playing and capped
     * at the known duration.
     */
    public long getApproximateStreamPosition() {
        synchronized (lock) {
            if (mediaStatus == null || mediaStatus.getMediaInfo() == null) {
                return 0;
            }
            long position = mediaStatus.getStreamPosition();
            if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                long elapsed = SystemClock.elapsedRealtime() - mediaStatus.getTimestamp();
                position += (long) (elapsed * mediaStatus.getPlaybackRate());
            }
            long duration = mediaStatus.getMediaInfo().getStreamDuration();
            if (duration > 0 && position > duration) {
                position = duration;
            }
            return position;
        }
    }

    /**
     * 0 when nothing is loaded or the duration is not known.
     */
    public long getStreamDuration() {
        synchronized (lock) {
            if (mediaStatus == null || mediaStatus.getMediaInfo() == null) {
                return 0;
            }
            return Math.max(0, mediaStatus.getMediaInfo().getStreamDuration());
        }
    }

    /**
     * Called by the stand-in receiver on the main thread with a new status; null means the receiver
     * has no media session any more.
     */
    void onStatusReceived(MediaStatus status) {
        boolean metadataChanged;
        synchronized (lock) {
            MediaInfo oldMedia = mediaStatus == null ? null : mediaStatus.getMediaInfo();
            MediaInfo newMedia = status == null ? null : status.getMediaInfo();
            long oldSession = mediaStatus == null ? -1 : mediaStatus.getMediaSessionId();
            long newSession = status == null ? -1 : status.getMediaSessionId();
            metadataChanged = oldMedia != newMedia || oldSession != newSession;
            mediaStatus = status;
        }
        if (metadataChanged && metadataListener != null) {
            metadataListener.onMetadataUpdated();
        }
        if (statusListener != null) {
            statusListener.onStatusUpdated();
        }
    }

    /**
     * The stand-in receiver hands its statuses over as objects (onStatusReceived), not as messages.
     */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }

    private static MediaChannelResult result(int statusCode) {
        return new MediaChannelResultImpl(new Status(statusCode), null);
    }

    static final class MediaChannelResultImpl implements MediaChannelResult {
        private final Status status;
        private final JSONObject customData;

        MediaChannelResultImpl(Status status, JSONObject customData) {
            this.status = status;
            this.customData = customData;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public JSONObject getCustomData() {
            return customData;
        }
    }
}
