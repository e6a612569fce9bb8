/*
 * Supplies one requester per sort order for a video list scoped to a category and a channel name.
 * getBy passes the sort type to an enum-keyed holder, whose create method builds a
 * DefaultRequester around the executor that RequestExecutorFactories.getVideoList returns for that
 * sort type, category and channel name.
 */
package com.ixnevio.azubutv.comm.backend.front.requesters.paged.video;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.EnumHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakEnumHolder;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.SortedListRequesters;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.comm.backend.requester.DefaultRequester;
import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.comm.backend.requester.exec.RequestExecutorFactories;
import com.ixnevio.azubutv.dto.CategoryDTO;

public class VideoListRequestersTemplate implements SortedListRequesters {

	private final CategoryDTO category;
	private final String channelName;
	private final Backend backend;
	private final Object parent;

	/**
	 * create reads category and channelName when it runs rather than when the holder is built, so
	 * it sees the values the constructor assigned.
	 */
	private EnumHolder<SortType, Requester> holder = new WeakEnumHolder<SortType, Requester>() {

		@Override
		protected Requester create(SortType type) {
			return new DefaultRequester(RequestExecutorFactories.getVideoList(type, category, channelName));
		}
	};

	public VideoListRequestersTemplate(Object parent, Backend backend, CategoryDTO category, String channelName) {
		this.parent = parent;
		this.backend = backend;
		this.channelName = channelName;
		this.category = category;
	}


	@Override
	public Requester getBy(SortType type) {
		return holder.get(type);
	}
}
