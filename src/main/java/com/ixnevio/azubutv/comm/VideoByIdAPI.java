/*
 * Video source that always reports a total of zero and whose loadItems returns at once, without
 * starting any work or ever calling the processor.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.VideoDTO;

public class VideoByIdAPI extends VideoAPI {

	public static final String TAG = VideoByIdAPI.class.getSimpleName();

	@Override
	public int getTotal() {
		return 0;
	}

	@Override
	public void loadItems(final ListLoadedProcessor<VideoDTO> processor, final Integer offset, final Integer limit,
			final SortOrder sort) {}
}
