/*
 * Wraps a ChannelDTO as a deprecated thumbnailed search item. Its URL for the base loader is the
 * channel's thumbnail path, and it carries a separate fake flag for callers to set and read.
 */
package com.ixnevio.azubutv.screens.search.thumbnail;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Tools;

@Deprecated
public class ChannelListItem extends ThumbnailedItem
{
	public static final String TAG = "ChannelListItem";

	private ChannelDTO info;
	private boolean fake;

	public ChannelListItem() {
		super();
	}

	public ChannelListItem( ChannelDTO info ) {
		super();
		this.info = info;
	}

	public ChannelDTO getInfo() {
		return info;
	}

	public void setInfo( ChannelDTO info ) {
		this.info = info;
	}

	@Override
	protected void invokeLoader( String uri ) {
		// This override only touches the Container singleton; loading actually goes through
		// invokeLoaderNew in the base class.
		Container.getInstance();
	}

	@Override
	public String getURL() {
		// A null info or an empty path yields null, which invokeLoaderNew turns into an empty URI
		// so the gray placeholder is shown.
		return info != null && !Tools.isNullOrEmpty( info.getThumbnailPath() ) ? info.getThumbnailPath() : null;
	}

	public boolean isFake() {
		return fake;
	}

	public void setFake( boolean fake ) {
		this.fake = fake;
	}
}
