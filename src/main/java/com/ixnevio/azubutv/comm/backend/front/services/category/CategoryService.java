/*
 * Groups the list services for one category: filtered channel lists, sorted video lists and a
 * content list chooser. Each is built from the per-category cache that
 * backend.getCache().getCategory(category) returns. The filtered channel lists and the chooser are
 * both built on getChannelListCaches, so they work over the same channel list caches. The two list
 * services sit in StrongHolder fields and the chooser sits in a WeakHolder.
 */
package com.ixnevio.azubutv.comm.backend.front.services.category;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.StrongHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.cache.FilteredListCaches;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.ContentListChooser;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.FilteredListsService;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.FilteredListsServiceImpl;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.SortedListsService;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.SortedListsServiceImpl;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

public class CategoryService {

	private final Backend backend;

	private final Object parent;

	private Holder<FilteredListsService<ChannelDTO>> channelListsFiltered = new StrongHolder<FilteredListsService<ChannelDTO>>() {

		@Override
		protected FilteredListsService<ChannelDTO> create() {
			return new FilteredListsServiceImpl<ChannelDTO>(this, backend, getChannelListCaches());
		}
	};

	/**
	 * create reads category when it runs. The field is declared below these holders, but get can
	 * only be reached after the constructor has assigned it.
	 */
	private Holder<SortedListsService<VideoDTO>> videoLists = new StrongHolder<SortedListsService<VideoDTO>>() {
		@Override
		protected SortedListsService<VideoDTO> create() {
			return new SortedListsServiceImpl<VideoDTO>(this, backend, backend.getCache().getCategory(category)
					.getVideoLists());
		}
	};

	private Holder<ContentListChooser> listChooser = new WeakHolder<ContentListChooser>() {

		@Override
		protected ContentListChooser create() {
			return new ContentListChooser(this, backend, getChannelListCaches(), category);
		}
	};

	private CategoryDTO category;

	public CategoryService(Object parent, Backend backend, CategoryDTO category) {
		this.parent = parent;
		this.backend = backend;
		this.category = category;

	}

	/**
	 * Looks the caches up again on every call instead of keeping them in a field, so each caller
	 * goes through the backend cache at the moment its holder creates its object.
	 */
	private FilteredListCaches<ChannelDTO> getChannelListCaches() {
		return backend.getCache().getCategory(category).getChannelLists();
	}


	public FilteredListsService<ChannelDTO> getChannelLists() {
		return channelListsFiltered.get();
	}

	public SortedListsService<VideoDTO> getVideoLists() {
		return videoLists.get();
	}

	public ContentListChooser getListChooser() {
		return listChooser.get();
	}
}
