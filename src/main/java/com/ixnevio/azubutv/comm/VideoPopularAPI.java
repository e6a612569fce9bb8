/*
 * Loads popular videos for a date, optionally tied to a category stored in the inherited field, in
 * a thread-then-deliver pattern. getPopularVideo runs off the caller's thread, and its list
 * reaches the processor unless the load was canceled; getTotal reads the inherited
 * popularVideoTotal.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

import java.util.ArrayList;
import java.util.Date;

public class VideoPopularAPI extends VideoAPI {

	public static final String TAG = VideoPopularAPI.class.getSimpleName();

	private Date date;

	/**
	 * The category goes straight into the inherited field because super() is called without a name
	 * here.
	 */
	public VideoPopularAPI(CategoryDTO category, Date date) {
		super();
		this.category = category;
		this.date = date;
	}

	public VideoPopularAPI(String name, Date date) {
		super(name);
		this.date = date;
	}

	@Override
	public void loadItems(final ListLoadedProcessor<VideoDTO> processor, final Integer offset, final Integer limit,
			final SortOrder sort) {
		new Thread() {
			@Override
			public void run() {
				ArrayList<VideoDTO> list = getPopularVideo(offset, limit, sort, date);
				// A canceled load or a null processor drops the fetched list without any notice.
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
		return popularVideoTotal;
	}
}
