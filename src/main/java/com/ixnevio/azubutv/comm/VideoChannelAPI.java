/*
 * Loads one user's channel videos for a VideoAPI list: loadItems fetches a page on a new thread
 * through the inherited getChannelVideoVOD and hands it to the processor, while getTotal reads the
 * inherited channelVideoTotal.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.VideoDTO;

import java.util.ArrayList;

public class VideoChannelAPI extends VideoAPI {

	public static final String TAG = VideoChannelAPI.class.getSimpleName();

	private String user;

	public VideoChannelAPI(String user) {
		this.user = user;
	}

	public VideoChannelAPI(String name, String user) {
		super(name);
		this.user = user;
	}

	@Override
	public void loadItems(final ListLoadedProcessor<VideoDTO> processor, final Integer offset, final Integer limit,
			final SortOrder sort) {
		// Each call starts its own thread, so listLoaded runs on that worker thread, not on the
		// caller's thread.
		new Thread() {
			@Override
			public void run() {
				ArrayList<VideoDTO> list = getChannelVideoVOD(offset, limit, sort, user);
				// Cancellation is checked only after the blocking fetch returns, so a canceled
				// load still runs its request but its list is dropped.
				if (!isCanceled()) {
					if (processor != null) {
						processor.listLoaded(list);
					}
				}
			}
		}.start();
	}

	@Override
	public int getTotal() {
		return channelVideoTotal;
	}
}
