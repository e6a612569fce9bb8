/*
 * Loads recently uploaded videos on a worker thread and delivers them to the processor unless the
 * load was canceled. The publish date is not passed to getRecentlyUploadedVideo; it is kept only
 * in the inherited uploaded field.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.VideoDTO;

import java.util.ArrayList;
import java.util.Date;

public class VideoRecentlyAPI extends VideoAPI {

	public static final String TAG = VideoRecentlyAPI.class.getSimpleName();

	public VideoRecentlyAPI(String name, Date publishedAt) {
		super(name);
		this.uploaded = publishedAt;
	}

	@Override
	public void loadItems(final ListLoadedProcessor<VideoDTO> processor, final Integer offset, final Integer limit,
			final SortOrder sort) {
		new Thread() {
			@Override
			public void run() {
				ArrayList<VideoDTO> list = getRecentlyUploadedVideo(offset, limit, sort);
				if (!isCanceled()) {
					if (processor != null) {
						processor.listLoaded(list);
					}
				}
			}
		}.start();
	}

	/**
	 * Returns the inherited recentlyVideoTotal as it stands, so its value depends on what the base
	 * class last stored.
	 */
	@Override
	public int getTotal() {
		return recentlyVideoTotal;
	}
}
