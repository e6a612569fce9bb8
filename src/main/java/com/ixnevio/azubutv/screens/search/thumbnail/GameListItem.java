/*
 * Wraps a CategoryDTO as a thumbnailed search item. The base loader displays its mobile thumbnail
 * path, and a loading flag is kept for callers.
 */
package com.ixnevio.azubutv.screens.search.thumbnail;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.utils.Tools;

public class GameListItem extends ThumbnailedItem
{
	public static final String TAG = "GameListItem";

	private CategoryDTO info;
	private boolean loading;

	public GameListItem() {
		super();
	}

	public GameListItem( CategoryDTO info ) {
		super();
		this.info = info;
	}

	public CategoryDTO getInfo() {
		return info;
	}

	public void setInfo( CategoryDTO info ) {
		this.info = info;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading( boolean loading ) {
		this.loading = loading;
	}

	@Override
	protected String getURL() {
		// Uses the mobile thumbnail path. A null info or an empty path gives null, so the base
		// loader shows the gray placeholder.
		return info != null && !Tools.isNullOrEmpty( info.getMobileThumbnailPath() ) ? info.getMobileThumbnailPath() : null;
	}

}
