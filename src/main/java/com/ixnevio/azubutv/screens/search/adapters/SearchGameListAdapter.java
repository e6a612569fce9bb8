/*
 * Shows game category search results as rows with a thumbnail and the category name, loading more
 * pages through the paged base. The full constructor wraps the initial CategoryDTO list as
 * GameListItem and takes the inflater from the Context; the two-argument constructor leaves items,
 * api and the inflater unset. getView first lets the base decide whether to fetch the next page,
 * cancels a stale image load on a reused row, fills the row and tags it with its item.
 */
package com.ixnevio.azubutv.screens.search.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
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
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.screens.search.logic.SemaphoredAdapter;
import com.ixnevio.azubutv.screens.search.thumbnail.GameListItem;

import java.util.ArrayList;

public class SearchGameListAdapter extends SemaphoredAdapter<GameListItem, CategoryDTO> {
	public static final String TAG = SearchChannelListAdapter.class.getSimpleName();
	private LayoutInflater viewInflater;
	private String playingMessage;

	public SearchGameListAdapter(Handler handler, int pageSize) {
		super(handler, pageSize, null, null);
	}

	public SearchGameListAdapter(ArrayList<CategoryDTO> channels, Context context,
								 PagedLoaderAPI<CategoryDTO> api, Handler handler,
								 LoadingProgressFragment.LoadingProgressShower progress, int pageSize, SortOrder order) {
		super(handler, pageSize, progress, order);
		this.api = api;
		// Created before addItems, which appends into it.
		items = new ArrayList<>();
		addItems(channels);
		viewInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		playingMessage = context.getString(R.string.str_playing_game);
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
		// Called before the item is read so that the next page is requested while earlier rows are
		// still on screen.
		checkForNeedLoadPage(position);
		preloadNeighbourItemImages(items, position);
		GameListItem item = items.get(position);
		// If the reused row still shows a different item, its pending image load is cancelled.
		tryCancelImageLoadingIfNeeded(convertView, item);

		// Only rows tagged with a GameListItem have the game layout; anything else is inflated
		// fresh.
		if (convertView == null || !(convertView.getTag() instanceof GameListItem)) {
			result = viewInflater.inflate(R.layout.search_game_row, parent, false);
		} else {
			result = convertView;
		}

		ImageView iv = (ImageView) result.findViewById(R.id.iv_channel_thumbnail);
		ProgressBar progress = (ProgressBar) result.findViewById(R.id.progress);

		// A cached bitmap is shown, an unavailable image clears the view, and otherwise loadImage
		// starts with this adapter and the ImageView; the progress bar is hidden in each case.
		if (item.getThumbnail() == null) {
			if (item.isBitmapUnavailable()) {
				iv.setImageDrawable(null);
				progress.setVisibility(View.GONE);
			} else {
				item.loadImage(this, iv);
				progress.setVisibility(View.GONE);
			}
		} else {
			iv.setImageBitmap(item.getThumbnail());
			progress.setVisibility(View.GONE);
		}

		TextView tv = (TextView) result.findViewById(R.id.tv_upper_title);
		setUpperLine(item, tv);
		// The tag lets later calls recognise the row type and the item it shows.
		result.setTag(item);

		return result;
	}

	private void setUpperLine(GameListItem item, TextView tv) {
		CategoryDTO category = item.getInfo();
		// A null category leaves the TextView's text as it was.
		if (category != null) {
			tv.setText(category.getName());
		}
	}

	private void setColoredText(TextView view, String fulltext, String subtext, int color) {
		// Requesting BufferType.SPANNABLE is what allows getText to be cast to Spannable on the
		// next line.
		view.setText(fulltext, TextView.BufferType.SPANNABLE);
		Spannable str = (Spannable) view.getText();
		int i = fulltext.indexOf(subtext);
		str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

	@Override
	protected void addItems(ArrayList<CategoryDTO> list) {
		if (list != null) {
			synchronized (items) {
				// Each DTO is wrapped in a new GameListItem and appended while holding the lock on
				// items.
				for (int i = 0; i < list.size(); i++) {
					items.add(new GameListItem(list.get(i)));
				}
			}
		}
	}
}
