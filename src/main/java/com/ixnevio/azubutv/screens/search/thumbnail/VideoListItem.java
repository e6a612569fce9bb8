/*
 * Wraps a VideoDTO as a thumbnailed search item. The base loader displays the video's thumbnail
 * path.
 */
package com.ixnevio.azubutv.screens.search.thumbnail;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Tools;

public class VideoListItem extends ThumbnailedItem
{
	public static final String TAG = "VideoListItem";

	private VideoDTO info;

	public VideoListItem() {
		super();
	}

	public VideoListItem( VideoDTO info ) {
		super();
		this.info = info;
	}

	public VideoDTO getInfo() {
		return info;
	}

	public void setInfo( VideoDTO info ) {
		this.info = info;
	}

	@Override
	protected void invokeLoader( String uri ) {
		// This override only touches the Container singleton; images are shown through
		// invokeLoaderNew in the base class.
		Container.getInstance();
	}

	@Override
	protected String getURL() {
		// A null info or an empty path gives null, so the gray placeholder is shown.
		return info != null && !Tools.isNullOrEmpty( info.getThumbnailPath() ) ? info.getThumbnailPath() : null;
	}
}
