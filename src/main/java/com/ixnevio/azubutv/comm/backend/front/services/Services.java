/*
 * Serves as the entry point to the backend services. Each getter hands out a service from a holder
 * field whose create method builds it from the shared Backend, usually wiring it to the matching
 * cache from backend.getCache(). Single services sit in plain holders. Channel, profile and
 * category services sit in map holders keyed by channel name, profile name or CategoryDTO. Each
 * create method is only reached through a holder's get, which the getters can call only after the
 * constructor has set backend.
 */
package com.ixnevio.azubutv.comm.backend.front.services;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.MapHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakMapHolder;
import com.ixnevio.azubutv.comm.backend.front.services.category.CategoryService;
import com.ixnevio.azubutv.comm.backend.front.services.channel.ChannelService;
import com.ixnevio.azubutv.comm.backend.front.services.list.CategoryListsService;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.ChannelListsService;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.PagedServiceTemplate;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.SortedListsService;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.SortedListsServiceImpl;
import com.ixnevio.azubutv.comm.backend.front.services.user_profile.ProfileService;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

public class Services {

	private Backend backend;

	private Object parent;

	public Services(Object parent, Backend backend) {
		this.parent = parent;
		this.backend = backend;
	}


	/**
	 * Inside each anonymous holder, this refers to the holder itself and not to Services, so the
	 * created service receives that holder object as its first constructor argument.
	 */
	private Holder<ChannelListsService> channelLists = new WeakHolder<ChannelListsService>() {
		@Override
		protected ChannelListsService create() {
			return new ChannelListsService(this, backend, backend.getCache().getChannelLists());
		}
	};

	public Holder<SortedListsService<VideoDTO>> videoLists = new WeakHolder<SortedListsService<VideoDTO>>() {
		@Override
		protected SortedListsService<VideoDTO> create() {
			return new SortedListsServiceImpl<VideoDTO>(this, backend, backend.getCache().getVideoLists());
		}
	};

	private Holder<CategoryListsService> categoryLists = new WeakHolder<CategoryListsService>() {
		@Override
		protected CategoryListsService create() {
			// Unlike the other list services built here, this one is given no cache from
			// backend.getCache().
			return new CategoryListsService(this, backend);
		}
	};

	/**
	 * create receives the name passed to getChannel and hands it on unchanged as the
	 * ChannelService name.
	 */
	private MapHolder<String, ChannelService> channels = new WeakMapHolder<String, ChannelService>() {

		@Override
		protected ChannelService create(String key) {

			return new ChannelService(this, backend, key);
		}
	};

	private MapHolder<String, ProfileService> profile = new WeakMapHolder<String, ProfileService>() {

		@Override
		protected ProfileService create(String key) {

			return new ProfileService(this, backend, key);
		}
	};
	/**
	 * Category services are keyed by whole CategoryDTO objects rather than by strings, and create
	 * passes that object on as the service's category.
	 */
	private MapHolder<CategoryDTO, CategoryService> categories = new WeakMapHolder<CategoryDTO, CategoryService>() {

		@Override
		protected CategoryService create(CategoryDTO key) {
			return new CategoryService(this, backend, key);
		}
	};

	/**
	 * The connector is built as a PagedServiceTemplate over the search-video cache and is handed
	 * out through its PagedDataSourceConnector interface.
	 */
	private WeakHolder<PagedDataSourceConnector<ChannelDTO>> searchVideoList = new WeakHolder<PagedDataSourceConnector<ChannelDTO>>() {

		@Override
		protected PagedDataSourceConnector<ChannelDTO> create() {
			return new PagedServiceTemplate<ChannelDTO>(this, backend, backend.getCache().getSearchVideo());
		}
	};

	public PagedDataSourceConnector<ChannelDTO> getSearchVideoList() {
		return searchVideoList.get();
	}


	public ChannelListsService getChannelLists() {
		return channelLists.get();
	}

	public SortedListsService<VideoDTO> getVideoLists() {
		return videoLists.get();
	}

	public CategoryListsService getCategoryLists() {
		return categoryLists.get();
	}

	public ChannelService getChannel(String name) {
		return channels.get(name);
	}

	public ProfileService getProfile(String name) {
		return profile.get(name);
	}

	public CategoryService getCategory(CategoryDTO name) {
		return categories.get(name);
	}
}
