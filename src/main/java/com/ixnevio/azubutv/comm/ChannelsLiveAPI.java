/*
 * Pages through channels that are live, optionally limited to one category, by calling
 * getLiveChannels on a new thread for each loadItems call. The list goes to the processor unless
 * isCanceled() reports true, and getTotal returns the live total from the latest reply.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;

import java.util.ArrayList;

public class ChannelsLiveAPI extends ChannelsAPI{

	public static final String TAG = "ChannelsAllAPI";
	
	@Deprecated
	public ChannelsLiveAPI(String token){
		super(token);
	}
	
	/**
	 * Needs no token, because getLiveChannels uses the public channel request.
	 */
	public ChannelsLiveAPI(){
		
	}
	
	@Deprecated
	public ChannelsLiveAPI(String token, CategoryDTO category){
		super(token);
		this.category = category;
	}
	
	public ChannelsLiveAPI(CategoryDTO category){
		this.category = category;
	}
	
	@Override
	public void loadItems(final ListLoadedProcessor<ChannelDTO> processor, final Integer offset, final Integer limit, final SortOrder order) {
		new Thread(){
			@Override
			public void run() {
				ArrayList<ChannelDTO> liveChannels = getLiveChannels(offset, limit, order);
				if(!isCanceled() && processor != null){
					processor.listLoaded(liveChannels);
				}				
			}
		}.start();
	}
	
	@Override
	public int getTotal() {
		return liveChannelsTotal;
	}
}
