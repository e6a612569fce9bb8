/*
 * Wraps a UserProfileDTO as a thumbnailed search item whose image is the large profile photo. Each
 * bitmap callback refreshes the attached adapter.
 */
package com.ixnevio.azubutv.screens.search.thumbnail;

import com.ixnevio.azubutv.dto.UserProfileDTO;

public class ProfileListItem extends ThumbnailedItem
{
	public static final String TAG = "ProfileListItem";

	private UserProfileDTO info;

	public ProfileListItem() {
		super();
	}

	public ProfileListItem( UserProfileDTO info ) {
		super();
		this.info = info;
	}

	public UserProfileDTO getInfo() {
		return info;
	}

	public void setInfo( UserProfileDTO info ) {
		this.info = info;
	}

	@Override
	protected String getURL() {
		// info is read without a null check, so it must be set before loadImage is called.
		return info.getUrlPhotoLarge();
	}

	public int getLoadCounter() {
		// Number of bitmapLoaded calls so far, including calls that brought no bitmap.
		return this.loadCounter;
	}
	
	@Override
	protected void notifyAdapter() {
		if ( adapter != null ) adapter.notifyDataSetChanged();
	}

}
