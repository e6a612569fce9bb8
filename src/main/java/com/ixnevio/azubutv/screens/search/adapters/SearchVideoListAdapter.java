/*
 * List adapter that shows video search results as rows and wraps each VideoDTO in a VideoListItem.
 * Before it builds a row, getView lets the semaphored base class decide whether the position calls
 * for another page, and it preloads the images of nearby items. It then fills the row with the
 * thumbnail, title, user and category line, view count and duration. Later pages come in through
 * addItems, which appends under the items lock, so rows already shown keep their indices.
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
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.search.logic.SemaphoredAdapter;
import com.ixnevio.azubutv.screens.search.thumbnail.VideoListItem;
import com.ixnevio.azubutv.utils.TimeTools;
import com.ixnevio.azubutv.utils.Tools;

import java.util.ArrayList;

public class SearchVideoListAdapter extends SemaphoredAdapter<VideoListItem, VideoDTO> {

	public final static String TAG = SearchVideoListAdapter.class.getSimpleName();
	private LayoutInflater viewInflater;

    /**
     * Chains to the three-argument constructor first, which passes a null sort order. It then sets
     * the API, starts an empty item list and wraps the initial videos; a null videos list leaves
     * the list empty. The inflater comes from the context last.
     */
    public SearchVideoListAdapter(ArrayList<VideoDTO> videos, Context context, PagedLoaderAPI<VideoDTO> api, Handler handler, int pageLoad, LoadingProgressFragment.LoadingProgressShower progressShowcer) {
        this(handler, pageLoad, progressShowcer);
        this.api = api;
        items = new ArrayList<VideoListItem>();
        addItems(videos);
        viewInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets only the base class state; api, items and the inflater are assigned by the other
     * constructor.
     */
    public SearchVideoListAdapter(Handler handler, int pageLoad, LoadingProgressFragment.LoadingProgressShower progressShowcer) {
        super(handler, pageLoad, progressShowcer, null);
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
		// The id is the position, so ids follow list order rather than the video.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Runs before the item is read, so building a row near the end may start the next page
		// load.
		checkForNeedLoadPage(position);
		preloadNeighbourItemImages(items, position);
		VideoListItem item = items.get(position);
		// Called with the recycled view before that view is rebound to this item.
		tryCancelImageLoadingIfNeeded(convertView, item);

		View result = convertView;
		// A view whose tag is not a VideoListItem is replaced by a newly inflated row; this covers
		// a null convertView and a row built for another layout. The tag is set at the end of this
		// method.
		if (result == null || !(result.getTag() instanceof VideoListItem)) {
			result = viewInflater.inflate(R.layout.search_video_row, parent, false);
		}
        ImageView iv = (ImageView) result.findViewById(R.id.iv_channel_thumbnail);
        ProgressBar progress = (ProgressBar) result.findViewById(R.id.progress);
        TextView tv = (TextView) result.findViewById(R.id.tv_status);

        // No thumbnail and marked unavailable: the image is cleared. No thumbnail yet:
        // loading into iv starts. Cached thumbnail: it is set directly. In every case the progress
        // bar is hidden and the VOD status is shown.
        if (item.getThumbnail() == null ) {
           if(item.isBitmapUnavailable()){
                iv.setImageDrawable(null);
                progress.setVisibility(View.GONE);
                setStatusVod(tv);
           } else {
                item.loadImage(this, iv);
                setStatusVod(tv);
                progress.setVisibility(View.GONE);
           }
        } else {
            iv.setImageBitmap(item.getThumbnail());
            progress.setVisibility(View.GONE);
            setStatusVod(tv);
        }

		TextView tv1 = (TextView) result.findViewById(R.id.tv_upper_title);
		tv1.setText(item.getInfo().getTitle());
		// tv is reused here for the bottom title; the status view was already handled above.
		tv = (TextView) result.findViewById(R.id.tv_bottom_title);

        setBottomLine(item, tv);
        setupCounters(result, item);

        // Tagging the row with its item lets the recycle check above accept this view next time.
        result.setTag(item);
		return result;
	}

    /**
     * Builds "username | category", or only the username when the category is null. For example,
     * user "player1" with category "Games" gives "player1 | Games". With no user the text view is
     * not touched, so a recycled row keeps its previous bottom line.
     */
    private void setBottomLine(VideoListItem item, TextView tv) {
        UserDTO user = item.getInfo().getUser();
        if (user != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(item.getInfo().getUser().getUsername());
            CategoryDTO category = item.getInfo().getCategory();
            if(category != null) {
                sb.append(" | ");
                sb.append(item.getInfo().getCategory().getName());
            }

            tv.setText(sb.toString());

        }
    }

    protected void setStatusVod(TextView tv) {
        tv.setVisibility(View.VISIBLE);
        tv.setBackgroundResource(R.color.status_video);
    }

    /**
     * Video rows hide the live-viewer and follower counters and show the view count and duration.
     * TimeTools turns the duration value into text.
     */
    protected void setupCounters(View result, VideoListItem item) {
        TextView camTv = (TextView) result.findViewById(R.id.live_view_counter_tv);
        TextView viewTv = (TextView) result.findViewById(R.id.view_counter_tv);
        TextView followerTv = (TextView) result.findViewById(R.id.follower_counter_tv);
        TextView clockTv = (TextView) result.findViewById(R.id.clock_counter_tv);

        camTv.setVisibility(View.GONE);
        followerTv.setVisibility(View.GONE);
        viewTv.setVisibility(View.VISIBLE);
        clockTv.setVisibility(View.VISIBLE);

        viewTv.setText(Tools.format(item.getInfo().getViewCount()));
        clockTv.setText(TimeTools.convertMilliesToDurationString(item.getInfo().getDuration()));

    }

    @Override
    protected void addItems(ArrayList<VideoDTO> videos) {
        if (videos != null) {
            // Locked on items so that appending a page does not interleave with other code
            // synchronized on the same list.
            synchronized (items) {
                for (int i = 0; i < videos.size(); i++) {
                    items.add(new VideoListItem(videos.get(i)));
                }
            }
        }
    }
}
