/*
 * Stores PlaybackInfo objects under ids drawn from a counter that increases with each put. put
 * stamps and stores an info, get removes it by that id, and contains checks for it. Whenever the
 * map changes and casting is enabled, the remaining values go to CastPlaybackInfoTracker.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.global;

import android.os.SystemClock;

import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is unsafe by design, all gets will remove value from storage, so don't use it multiple times.
 */
@Deprecated
public class GlobalPlaybackManager {

	private static final String TAG = GlobalPlaybackManager.class.getSimpleName();

	/**
	 * Seeded with elapsedRealtime; each put takes the current value as the id, then increments it.
	 */
	private long counter = SystemClock.elapsedRealtime();

	private Map<Long, PlaybackInfo> playbackInfos = new HashMap<>();
	private CastPlaybackInfoTracker castTracker = new CastPlaybackInfoTracker();

	public PlaybackInfo put(PlaybackInfo playbackInfo) {
		playbackInfos.put(counter, playbackInfo);
		playbackInfo.setId(counter++);
		// More than 50 entries clears the whole map, including the info just stored, which still
		// keeps its new id.
		if (playbackInfos.size() > 50) {
			Log.wtf(TAG, new Throwable("playbackInfos.size() = " + playbackInfos.size() + ", think about refactoring."));
			playbackInfos.clear();
		}
		if (ApplicationTv.getInstance().isCastEnabled()) {
			castTracker.onInfoSetChanged(playbackInfos.values());
		}
		return playbackInfo;
	}

	/**
	 * An info not in the map, for example one already taken or cleared, is returned as the
	 * argument itself, and the tracker is not notified.
	 */
	public PlaybackInfo get(PlaybackInfo playbackInfo) {
		PlaybackInfo resultPlaybackInfo = playbackInfos.remove(playbackInfo.getId());
		if (resultPlaybackInfo != null) {
			if (ApplicationTv.getInstance().isCastEnabled()) {
				castTracker.onInfoSetChanged(playbackInfos.values());
			}
		} else {
			resultPlaybackInfo = playbackInfo;
		}
		return resultPlaybackInfo;
	}

	public boolean contains(PlaybackInfo playbackInfo) {
		return playbackInfos.containsKey(playbackInfo.getId());
	}

	private void persistInfo() {
	}

}
