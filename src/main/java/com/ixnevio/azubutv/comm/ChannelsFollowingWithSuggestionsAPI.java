/*
 * Wraps the followed-channel loader so that a short first page is topped up with suggested
 * channels. loadItems records the caller's processor, sort and whether this is the first page,
 * then passes itself as the processor, so listLoaded runs on the worker thread after the followed
 * channels and their total have arrived.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.utils.Tools;

import java.util.ArrayList;

public class ChannelsFollowingWithSuggestionsAPI extends ChannelsFollowingAPI implements ListLoadedProcessor<ChannelDTO>{

	private ListLoadedProcessor<ChannelDTO> processor;
	private SortOrder order;
	private boolean firstCall;
	private String username;
	
	public ChannelsFollowingWithSuggestionsAPI(String token, SortOrder order, UserProfileDTO user){
		super(token);
		if(user != null && user.getUser() != null){
			this.username = user.getUser().getUsername();
		}
	}

	@Override
	public void listLoaded(ArrayList<ChannelDTO> list) {
		if(processor != null){
			// Only the first page (offset null or 0) of a user who follows fewer than 20 channels
			// is topped up. For example, with 5 followed channels, up to 21 channels from
			// getAllChannels are scanned and added until the list holds 20, so at most 15
			// suggestions are appended. Channels whose user id is already present, and those owned
			// by the logged-in username, are skipped.
			if(firstCall && getTotal() < 20){
				ArrayList<ChannelDTO> combinedList = new ArrayList<ChannelDTO>();
				if(!Tools.isNullOrEmpty(list)){
					combinedList.addAll(list);
				}
				// No category is set on this loader, so suggestions come from all categories; this
				// call also overwrites allChannelsTotal. A null reply leaves only the followed
				// channels.
				ArrayList<ChannelDTO> suggestionChannels = getAllChannels(0, 21, order);
				if(suggestionChannels != null){
					for(ChannelDTO channel: suggestionChannels){
						if(!isContainIn(combinedList, channel) && !(username != null && channel.getUser()!= null && username.equals(channel.getUser().getUsername()))){
							combinedList.add(channel);
							if(combinedList.size() >= 20){
								break;
							}
						}
					}
				}
				processor.listLoaded(combinedList);
			}else{
				processor.listLoaded(list);
			}
		}
	}
	
	/**
	 * Matches by user id, not by channel: a channel with no user is never treated as already
	 * present, and list entries without a user are skipped.
	 */
	private boolean isContainIn(ArrayList<ChannelDTO> combinedList,
			ChannelDTO channel) {
		boolean result = false;
		if(channel != null && channel.getUser() != null && combinedList != null){
			for(ChannelDTO c: combinedList){
				if(c.getUser()!= null && c.getUser().getId() == channel.getUser().getId()){
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void loadItems(ListLoadedProcessor<ChannelDTO> processor, Integer offset, Integer limit, SortOrder order) {
		// listLoaded reads these fields later on the worker thread, so they must be set before
		// super.loadItems starts it; a later call replaces them.
		this.firstCall = (offset == null || offset == 0);
		this.processor = processor;
		this.order = order;
		super.loadItems(this, offset, limit, order);
	}
	
}
