/*
 * Shows user profile search results as rows with a profile image and a username, loading more
 * pages through the paged base. The full constructor wraps the initial UserProfileDTO list as
 * ProfileListItem and takes the inflater from the Context; the two-argument constructor leaves
 * items, api and the inflater unset. getView first lets the base decide whether to fetch the next
 * page, cancels a stale image load on a reused row, then fills the row and tags it with its item.
 */
package com.ixnevio.azubutv.screens.search.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.LoadingProgressFragment;
import com.ixnevio.azubutv.comm.PagedLoaderAPI;
import com.ixnevio.azubutv.comm.SortOrder;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.screens.search.logic.SemaphoredAdapter;
import com.ixnevio.azubutv.screens.search.thumbnail.ProfileListItem;

import java.util.ArrayList;

public class SearchProfileListAdapter extends SemaphoredAdapter<ProfileListItem, UserProfileDTO> {
	private LayoutInflater viewInflater;

	public SearchProfileListAdapter(Handler handler, int pageSize) {
		super(handler, pageSize, null, null);
	}

	public SearchProfileListAdapter(ArrayList<UserProfileDTO> profiles, Context context,
									PagedLoaderAPI<UserProfileDTO> api, Handler handler,
									LoadingProgressFragment.LoadingProgressShower progress, int pageSize, SortOrder order) {
		super(handler, pageSize, progress, order);
		this.api = api;
		// Created before addItems, which appends into it.
		items = new ArrayList<>();
		addItems(profiles);
		viewInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		// Runs before the item is read so that scrolling near the end requests the next page.
		checkForNeedLoadPage(position);
		preloadNeighbourItemImages(items, position);
		ProfileListItem item = items.get(position);

		// If the reused row still shows a different item, that item's pending image load is
		// cancelled.
		tryCancelImageLoadingIfNeeded(convertView, item);

		// Only rows tagged with a ProfileListItem have the profile layout; other rows are inflated
		// fresh.
		if (convertView == null || !(convertView.getTag() instanceof ProfileListItem)) {
			result = viewInflater.inflate(R.layout.search_profile_row, parent, false);
		} else {
			result = convertView;
		}

		ImageView iv = (ImageView) result.findViewById(R.id.profile_thumbnail_img);
		ProgressBar bar = (ProgressBar) result.findViewById(R.id.progressBar);


		// When the image is marked unavailable the thumbnail may be null, and setImageBitmap with
		// null clears the old picture; only when there is no bitmap and no unavailable mark does
		// loading start.
		if (item.getThumbnail() != null || item.isBitmapUnavailable()) {
			iv.setImageBitmap(item.getThumbnail());
		} else {
			item.loadImage(this, iv);
		}

		TextView tv = (TextView) result.findViewById(R.id.tv_username);
		// A profile without a user shows an empty name, so a reused row does not keep the previous
		// name.
		if (item.getInfo().getUser() != null) {
			tv.setText(item.getInfo().getUser().getUsername());
		} else {
			tv.setText("");
		}

		// The tag is what the reuse check and tryCancelImageLoadingIfNeeded read on the next call.
		result.setTag(item);
		return result;
	}

	@Override
	protected void addItems(ArrayList<UserProfileDTO> list) {
		if (list != null) {
			synchronized (items) {
				// Each DTO is wrapped in a new ProfileListItem and appended while holding the lock
				// on items.
				for (int i = 0; i < list.size(); i++) {
					items.add(new ProfileListItem(list.get(i)));
				}
			}
		}
	}
}
