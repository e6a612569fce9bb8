/*
 * Bundles the state for one channel name. It holds five models, each created on first request and
 * kept in a field, plus a sorted video list service built from the channel's cache. Every model is
 * built with the same name and with the single EventBus this service owns. getEventBus exposes
 * that bus, so the models and outside listeners can communicate through it.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel;

import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ChannelFollowingModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.object.ChannelObjectModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.profile.ChannelProfileModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.ChannelSubscriptionAvailabilityModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.ChannelSubscriptionModel;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.SortedListsService;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.SortedListsServiceImpl;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.EventBusCreator;

import de.greenrobot.event.EventBus;

/**
 * Provides per-channel models and video lists, sharing one {@link EventBus} for this channel.
 */
public class ChannelService implements EventEmitter {

	private ChannelObjectModel channelObjectModel;
	private ChannelProfileModel channelProfileModel;
	private ChannelSubscriptionModel channelSubscriptionModel;
	private ChannelSubscriptionAvailabilityModel subscriptionAvailabilityModel;
	private final Backend backend;
	private final Object parent;
	private final String name;
	/**
	 * The lock is static, so one lock is shared by every ChannelService instance rather than one
	 * per channel.
	 */
	private final static Object mutex = new Object();

	public ChannelService(Object parent, Backend backend, String name) {
		this.parent = parent;
		this.backend = backend;
		this.name = name;
	}

	/**
	 * Field initializers run before the constructor body, so the bus already exists before any
	 * getter can pass it to a model.
	 */
	private final EventBus eventBus = EventBusCreator.createDefault();
	private ChannelFollowingModel channelFollowingModel;

	/**
	 * Returns {@link ChannelObjectModel} instance for this channel name, creating it on first use.
	 */
	public ChannelObjectModel getChannelObjectModel() {

		if (channelObjectModel == null) {
			// Unlike the other models, this constructor takes the bus first and the name second.
			channelObjectModel = new ChannelObjectModel(eventBus, name);
		}
		return channelObjectModel;
	}


	public ChannelProfileModel getProfile() {
		// The null check and the creation both run under the shared lock, so concurrent callers of
		// getProfile receive a single ChannelProfileModel for this channel.
		synchronized (mutex) {
			if (channelProfileModel == null) {
				channelProfileModel = new ChannelProfileModel(name, eventBus);
			}
			return channelProfileModel;
		}
	}

	public ChannelFollowingModel getFollowing() {
		// The first call stores the new model in the field, so later calls return that same
		// instance for this channel.
		if (channelFollowingModel == null) {
			channelFollowingModel = new ChannelFollowingModel(name, eventBus);
		}
		return channelFollowingModel;
	}

	public ChannelSubscriptionAvailabilityModel getSubscriptionAvailabilityModel() {
		if (subscriptionAvailabilityModel == null) {
			subscriptionAvailabilityModel = new ChannelSubscriptionAvailabilityModel(name, eventBus);
		}
		return subscriptionAvailabilityModel;
	}


	public ChannelSubscriptionModel getSubscription() {
		if (channelSubscriptionModel == null) {
			channelSubscriptionModel = new ChannelSubscriptionModel(name, eventBus);
		}
		return channelSubscriptionModel;
	}

	/**
	 * create looks the channel up by name in the backend cache each time the holder asks for a new
	 * service, and it passes the holder as the parent.
	 */
	private Holder<SortedListsService<VideoDTO>> videoLists = new WeakHolder<SortedListsService<VideoDTO>>() {
		@Override
		protected SortedListsService<VideoDTO> create() {
			return new SortedListsServiceImpl<VideoDTO>(this, backend, backend.getCache().getChannelByName(name).getVideoLists());
		}
	};

	public SortedListsService<VideoDTO> getVideoLists() {
		return videoLists.get();
	}

	@Override
	public EventBus getEventBus() {
		return eventBus;
	}

	public void onEvent(OnStopEvent onStop) {
	}

}
