/*
 * Shows channel search results as rows with a thumbnail, username, category line, status text and
 * counters, loading more pages through the paged base. The full constructor wraps the initial DTOs
 * as ChannelListItem and takes the inflater and the playing-game text from the Context. The
 * two-argument constructor leaves items, api and the inflater unset. getView first lets the base
 * decide whether to fetch the next page, then fills a reused or newly inflated row and tags it
 * with its item.
 */
package com.ixnevio.azubutv.screens.search.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.screens.search.logic.SemaphoredAdapter;
import com.ixnevio.azubutv.screens.search.thumbnail.ChannelListItem;
import com.ixnevio.azubutv.utils.StatusViewUtils;
import com.ixnevio.azubutv.utils.Tools;

import java.util.ArrayList;

public class SearchChannelListAdapter extends SemaphoredAdapter<ChannelListItem, ChannelDTO> {
	public static final String TAG = SearchChannelListAdapter.class.getSimpleName();
	private LayoutInflater viewInflater;
	private String playingMessage;

	public SearchChannelListAdapter(Handler handler, int pageSize) {
		super(handler, pageSize, null, null);
	}

	public SearchChannelListAdapter(ArrayList<ChannelDTO> channels, Context context,
									PagedLoaderAPI<ChannelDTO> api, Handler handler,
									LoadingProgressFragment.LoadingProgressShower progress, int pageSize, SortOrder order) {
		super(handler, pageSize, progress, order);
		this.api = api;
		// The list must exist before addItems, which appends into it.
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
		// Runs before the item is read, so the next page can be requested while the user is still
		// within the current one.
		checkForNeedLoadPage(position);
		preloadNeighbourItemImages(items, position);
		ChannelListItem item = items.get(position);
		// If the reused row still shows a different item, that item's image load is cancelled so
		// it cannot draw into this row.
		tryCancelImageLoadingIfNeeded(convertView, item);

		// Only rows tagged with a ChannelListItem have this layout; rows from other item types,
		// such as those passed through a combined list, are inflated fresh.
		if (convertView == null || !(convertView.getTag() instanceof ChannelListItem)) {
			result = viewInflater.inflate(R.layout.search_video_row, parent, false);
		} else {
			result = convertView;
		}

		ImageView iv = (ImageView) result.findViewById(R.id.iv_channel_thumbnail);
		ProgressBar progress = (ProgressBar) result.findViewById(R.id.progress);
		TextView tv = (TextView) result.findViewById(R.id.tv_status);

		// Three cases: a cached bitmap is shown, an unavailable image clears the view, and
		// otherwise loadImage is started with this adapter and the ImageView. The progress bar is
		// hidden in all three cases.
		if (item.getThumbnail() == null) {
			if (item.isBitmapUnavailable()) {
				iv.setImageDrawable(null);
				progress.setVisibility(View.GONE);
				setupInfo(tv, item);
			} else {
				item.loadImage(this, iv);
				progress.setVisibility(View.GONE);
				setupInfo(tv, item);
			}
		} else {
			iv.setImageBitmap(item.getThumbnail());
			progress.setVisibility(View.GONE);
			setupInfo(tv, item);
		}

		tv = (TextView) result.findViewById(R.id.tv_upper_title);
		setUpperLine(item, tv);

		tv = (TextView) result.findViewById(R.id.tv_bottom_title);
		setBottomLine(item, tv);

		setupCounters(result, item);

		// Tagged last so that the next reuse check and tryCancelImageLoadingIfNeeded see the item
		// now shown.
		result.setTag(item);
		return result;
	}

	private void setUpperLine(ChannelListItem item, TextView tv) {
		UserDTO user = item.getInfo().getUser();
		if (user != null) {
			tv.setText(user.getUsername());
		} else {
			// Null clears text left over from a reused row.
			tv.setText(null);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setBottomLine(ChannelListItem item, TextView tv) {
		CategoryDTO category = item.getInfo().getCategory();
		boolean live = item.getInfo().isLive();
		if (category != null) {
			// A live channel shows a space, the playing message, a space and the category name,
			// and only the message is grey (172, 172, 172); a channel that is not live shows the
			// name alone.
			if (live) {
				StringBuilder sb = new StringBuilder();
				setColoredText(tv, sb.append(" ").append(playingMessage).append(" ").append(category.getName()).toString(), playingMessage
						, Color.rgb(172, 172, 172));
			} else {
				tv.setText(category.getName());
			}
		} else {
			tv.setText(null);
		}
	}

	protected void setupInfo(TextView status, ChannelListItem channel) {
		StatusViewUtils.set(status, channel);
		status.setVisibility(View.VISIBLE);
	}

	protected void setupCounters(View result, ChannelListItem item) {
		TextView camTv = (TextView) result.findViewById(R.id.live_view_counter_tv);
		TextView viewTv = (TextView) result.findViewById(R.id.view_counter_tv);
		TextView clockTv = (TextView) result.findViewById(R.id.clock_counter_tv);

		// The clock counter is always hidden in this row.
		clockTv.setVisibility(View.GONE);
		boolean live = item.getInfo().isLive();
		// A live channel shows its current view count in the camera counter; otherwise the VOD
		// view count goes in the view counter. Each branch hides the other counter, so a reused
		// row never shows both.
		if (live) {
			camTv.setVisibility(View.VISIBLE);
			viewTv.setVisibility(View.GONE);
			camTv.setText(Tools.format(item.getInfo().getViewCount()));
		} else {
			camTv.setVisibility(View.GONE);
			viewTv.setVisibility(View.VISIBLE);
			viewTv.setText(Tools.format(item.getInfo().getVodsViewCount()));
		}

		TextView followerTv = (TextView) result.findViewById(R.id.follower_counter_tv);
		followerTv.setText(Tools.format(item.getInfo().getFollowersCount()));

	}

	private void setColoredText(TextView view, String fulltext, String subtext, int color) {
		view.setText(fulltext, TextView.BufferType.SPANNABLE);
		Spannable str = (Spannable) view.getText();
		// In the text built by setBottomLine the message starts at index 1, after the leading
		// space, so the span covers exactly the message.
		int i = fulltext.indexOf(subtext);
		str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

	@Override
	protected void addItems(ArrayList<ChannelDTO> list) {
		if (list != null) {
			synchronized (items) {
				// Each DTO is wrapped in a new item and appended at the end while holding the lock
				// on items.
				for (int i = 0; i < list.size(); i++) {
					items.add(new ChannelListItem(list.get(i)));
				}
			}
		}
	}
}
