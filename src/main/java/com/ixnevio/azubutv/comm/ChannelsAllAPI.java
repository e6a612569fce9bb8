/*
 * Pages through all channels, optionally within one category, by running getAllChannels on a new
 * thread for each loadItems call and passing the list to the caller's processor. getTotal reports
 * the total from the latest reply.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;

import java.util.ArrayList;

public class ChannelsAllAPI extends ChannelsAPI{

	public static final String TAG = "ChannelsAllAPI";
	
	public ChannelsAllAPI(){
		
	}
	
	public ChannelsAllAPI(CategoryDTO category){
		this.category = category;
	}
	
	@Deprecated
	public ChannelsAllAPI(String token){
		super(token);
	}

	
	@Deprecated
	public ChannelsAllAPI(String token, CategoryDTO category){
		this(token);
		this.category = category;
	}
	
	@Override
	public void loadItems(final ListLoadedProcessor<ChannelDTO> processor, final Integer offset, final Integer limit, final SortOrder order) {
		new Thread(){
			@Override
			public void run() {
				ArrayList<ChannelDTO> allChannels = getAllChannels(offset, limit, order);
				if(!isCanceled() && processor != null){
					processor.listLoaded(allChannels);
				}
			}
		}.start();
	}
	
	@Override
	public int getTotal() {
		return allChannelsTotal;
	}
}
