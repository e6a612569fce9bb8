/*
 * Loads pages of the channels followed by the token's user, optionally within one category,
 * fetching each page with getFollowingChannels on its own thread and handing it to the processor.
 * getTotal returns the followed-channel total from the latest reply.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;

import java.util.ArrayList;

public class ChannelsFollowingAPI extends ChannelsAPI{
	
	public static final String TAG = "ChannelsFollowingAPI";
	
	public ChannelsFollowingAPI(String token){
		super(token);
	}

	public ChannelsFollowingAPI(String token, CategoryDTO category){
		super(token);
		this.category = category;
	}
	
	@Override
	public void loadItems(final ListLoadedProcessor<ChannelDTO> processor, final Integer offset, final Integer limit, final SortOrder order) {
		new Thread(){
			@Override
			public void run() {
				ArrayList<ChannelDTO> followingChannels = getFollowingChannels(offset, limit, order);
				if(!isCanceled() && processor != null){
					processor.listLoaded(followingChannels);
				}				
			}
		}.start();
	}
	
	@Override
	public int getTotal() {
		return followingChannelsTotal;
	}
}
