/*
 * Loads popular channels page by page on background threads, and separately loads channels not
 * owned by a given user. getTotal reflects only the popular fetch.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserDTO;

import java.util.ArrayList;

public class ChannelsPopularAPI extends ChannelsAPI{

	public static final String TAG = "ChannelsAllAPI";
	
	public ChannelsPopularAPI(String token, SortOrder sort){
		super(token);
	}
	
	@Override
	public void loadItems(final ListLoadedProcessor<ChannelDTO> processor, final Integer offset, final Integer limit, final SortOrder order) {
		new Thread(){
			@Override
			public void run() {
				processor.listLoaded(getPopularChannels(offset, limit, order));				
			}
		}.start();
	}
	
	/**
	 * Fetches through getAllChannelsExcludeUser, so the list holds channels whose owner is not the
	 * given user; popularChannelsTotal is not updated.
	 */
	public void loadPopularNotFollowed(final ListLoadedProcessor<ChannelDTO> processor, final Integer offset, final Integer limit, final SortOrder order, final UserDTO user) {
		new Thread(){
			@Override
			public void run() {
				ArrayList<ChannelDTO> allChannelsExcludeUser = getAllChannelsExcludeUser(offset, limit, order, user);
				if(!isCanceled() && processor != null){
					processor.listLoaded(allChannelsExcludeUser);
				}		
			}
		}.start();
	}
	
	@Override
	public int getTotal() {
		return popularChannelsTotal;
	}
}
