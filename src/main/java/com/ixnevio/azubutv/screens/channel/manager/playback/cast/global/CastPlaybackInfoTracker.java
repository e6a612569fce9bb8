/*
 * Keeps a set of PlaybackInfo objects in step with what the cast device is playing.
 * onInfoSetChanged supplies the candidate collection, registers a listener with the application's
 * VideoCastManager the first time, and marks as active every info whose video id matches the id
 * taken from the remote media. Cast status callbacks then write position and paused state into the
 * active infos. While the remote player reports playing, a single-thread scheduler fires every
 * second and posts a position read to the main thread. The callbacks and the posted task share
 * infos and activeInfos.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.global;

import android.os.Handler;
import android.os.Looper;

import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.IVideoCastConsumer;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.VideoCastConsumerImpl;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CastPlaybackInfoTracker {

	private static final String TAG = CastPlaybackInfoTracker.class.getSimpleName();

	/**
	 * Created on the first timer start and reused afterwards; one thread is enough because each
	 * run only posts work to handler.
	 */
	private ScheduledThreadPoolExecutor exec;
	/**
	 * Null or done means no timer is running, which startTrickplayTimer checks so it never
	 * schedules a second task.
	 */
	private ScheduledFuture<?> updateTaskFuture;
	/**
	 * Position reads are posted here, so they run on the main looper instead of the executor
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Collection from the last onInfoSetChanged call; every refresh scans it again.
	 */
	private Collection<PlaybackInfo> infos;
	private VideoCastManager castManager;
	/**
	 * Set when fetching remote media info hit a transient disconnect, so onConnectivityRecovered
	 * knows to recompute activeInfos once.
	 */
	private boolean failedDueTransientNetworkLoss;
	/**
	 * Subset of infos matching the media on the cast device; empty when there is no connection, no
	 * media or video id 0.
	 */
	private Set<PlaybackInfo> activeInfos;

	/**
	 * Order matters: infos must be set before refreshActiveInfos scans it, and tryInit must run
	 * first so castManager is not null there.
	 */
	public void onInfoSetChanged(Collection<PlaybackInfo> playbackInfos) {
		infos = playbackInfos;
		tryInit();
		trackCastIfNeeded();
	}

	/**
	 * After castManager is set, later calls skip this block, so the listener is added only once
	 * per tracker.
	 */
	private void tryInit() {
		 if (castManager == null) {
			 castManager = ApplicationTv.getInstance().getCastManager();
			 castManager.addVideoCastConsumer(castListener);
		 }
	}

	private void trackCastIfNeeded() {
		refreshActiveInfos();
		// 2 = playing
		if (activeInfos.size() > 0) {
			if (castManager.getPlaybackStatus() == 2) {
				// Starts polling when the device is already playing, for example when an info for
				// the video being cast is added mid-playback.
				startTrickplayTimer();
			}
		}
	}

	private IVideoCastConsumer castListener = new VideoCastConsumerImpl() {

		@Override
		public void onApplicationConnected(ApplicationMetadata appMetadata,
				String sessionId, boolean wasLaunched,
				boolean isRestoringSession) {
		}

		@Override
		public void onApplicationDisconnected(int errorCode) {
			stopTrickplayTimer();
		}

		@Override
		public void onConnectionSuspended(int cause) {
		}

		@Override
		public void onRemoteMediaPlayerMetadataUpdated() {
			refreshActiveInfos();
		}

		@Override
		public void onRemoteMediaPlayerStatusUpdated() {
			int playState = castManager.getPlaybackStatus();
			// play states: 1 idle, 2 playing, 3 paused, 4 buffering
			switch (playState) {
			case 1:
				// Idle reason 1 sets active infos to position 0 and paused; idle reason 2 marks
				// them paused, but only when the media's stream type is 2.
				if (castManager.getIdleReason() == 1) {
					updateActiveFinished();
				} else if (castManager.getIdleReason() == 2) {
					// If the media info can't be read, the infos keep their state; polling is
					// still stopped below.
					try {
						MediaInfo mediaInfo = castManager.getRemoteMediaInformation();
						// stream type 2 is a live stream
						if (mediaInfo != null && mediaInfo.getStreamType() == 2) {
							updateActive(true);
						}
					} catch (TransientNetworkDisconnectionException | NoConnectionException e) {
					}

				}
				// Each idle case ends polling.
				stopTrickplayTimer();
				break;
			case 2:
				// Records the current position as unpaused, then keeps polling it every second.
				updateActive(false);
				startTrickplayTimer();
				break;
			case 3:
				updateActive(true);
				stopTrickplayTimer();
				break;
			// Buffering leaves the stored position and paused flag as they are and only stops
			// polling.
			case 4:
				stopTrickplayTimer();
				break;
			default:
				stopTrickplayTimer();
				break;
			}
		}

		@Override
		public void onConnectivityRecovered() {
			// Recomputes only when the last lookup failed on a transient disconnect; otherwise
			// activeInfos is still current.
			if (failedDueTransientNetworkLoss) {
				refreshActiveInfos();
				failedDueTransientNetworkLoss = false;
			}
		}

	};

	private void updateActive() {
		try {
			if (castManager.isRemoteMediaLoaded()) {
				boolean paused = castManager.isRemoteMoviePaused();
				int position = (int) castManager.getCurrentMediaPosition();
				this.updateActive(position, paused);
			}
		} catch (TransientNetworkDisconnectionException | NoConnectionException e) {
		}
	}

	/**
	 * If the position can't be read, only the paused flag changes, so infos keep their last known
	 * position.
	 */
	private void updateActive(boolean paused) {
		try {
			int position = (int) castManager.getCurrentMediaPosition();
			updateActive(position, paused);
		} catch (TransientNetworkDisconnectionException | NoConnectionException e) {
			updateActivePausedStateOnly(paused);
		}
	}

	private void updateActivePausedStateOnly(boolean paused) {
		for (PlaybackInfo info : activeInfos) {
			info.setPaused(paused);
		}
	}

	private void updateActiveFinished() {
		updateActive(0, true);
	}

	private void updateActive(int position, boolean paused) {
		for (PlaybackInfo info : activeInfos) {
			info.setPosition(position);
			info.setPaused(paused);
		}
	}

	public static final int POSITION_UPDATE_DELAY = 1 * 1000;	// 1s

	private void refreshActiveInfos() {
		activeInfos = getActiveInfos();
	}

	/**
	 * Every failure path returns a fresh empty set, so callers can iterate activeInfos without
	 * null checks; only the transient case sets the retry flag.
	 */
	private Set<PlaybackInfo> getActiveInfos() {
		MediaInfo mi;
		try {
			mi = castManager.getRemoteMediaInformation();
		} catch (TransientNetworkDisconnectionException e) {
			failedDueTransientNetworkLoss = true;
			return new HashSet<>(0);
		} catch (NoConnectionException e) {
			return new HashSet<>(0);
		}
		return (mi == null) ? new HashSet<PlaybackInfo>(0) : getActiveStatesFromMediaInfo(mi);
	}

	private Set<PlaybackInfo> getActiveStatesFromMediaInfo(MediaInfo mediaInfo) {
		int videoId = CastUtils.extractVideoId(mediaInfo);
		return videoId == 0 ? new HashSet<PlaybackInfo>(0) : getActiveStatesById(videoId);
	}

	/**
	 * Matches by id alone, so every info with that video id becomes active, duplicates included;
	 * infos with a null video are skipped.
	 */
	private Set<PlaybackInfo> getActiveStatesById(int videoId) {
		Set<PlaybackInfo> playbackStates = new HashSet<>();
		for (PlaybackInfo playbackInfo : infos) {
			if (playbackInfo.getVideo() != null && playbackInfo.getVideo().getId() == videoId)
				playbackStates.add(playbackInfo);
		}
		return playbackStates;
	}

	private void updateActiveRendition() {
		String rendition = CastUtils.getCastActiveRendition(castManager);
		if (rendition != null) {
			for (PlaybackInfo playbackInfo : activeInfos) {
				VideoSelector vs = playbackInfo.getVideoSelectorCast();
				if (vs != null) {
					vs.setRendition(rendition);
				}
			}
		}
	}

	/**
	 * Runs on the executor thread and only posts the actual read to the main handler.
	 */
	private class UpdatePositionTask implements Runnable {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						final int position = (int) castManager.getCurrentMediaPosition();
						// A position of 0 is not written, so in that case active infos keep their
						// previous position.
						if (position != 0) {
							for (PlaybackInfo ps : activeInfos) {
								ps.setPosition(position);
							}
						}
					} catch (TransientNetworkDisconnectionException
							| NoConnectionException e) {
					} catch (Exception e) {
						Log.wtf(TAG, new Throwable("Failed to get current media position", e));
					}
				}
			});
		}
	}

	/**
	 * cancel(true) stops further runs, and removing handler callbacks drops any read that was
	 * posted but has not run yet.
	 */
	private void stopTrickplayTimer() {
		if (updateTaskFuture != null) {
			updateTaskFuture.cancel(true);
		}
		handler.removeCallbacksAndMessages(null);
	}

	private void startTrickplayTimer() {
		// Repeated playing callbacks don't stack tasks. With POSITION_UPDATE_DELAY at 1000 ms, the
		// first read comes 1 s after start, then 1 s after each run ends.
		if (updateTaskFuture == null || updateTaskFuture.isDone()) {
			stopTrickplayTimer();
			if (exec == null) exec = new ScheduledThreadPoolExecutor(1);
			updateTaskFuture = exec.scheduleWithFixedDelay(new UpdatePositionTask(),
					POSITION_UPDATE_DELAY, POSITION_UPDATE_DELAY, TimeUnit.MILLISECONDS);
		}
	}

}
