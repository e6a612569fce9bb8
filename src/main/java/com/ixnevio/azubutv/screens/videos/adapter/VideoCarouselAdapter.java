/*
 * Makes a short video list look endless to a pager. Whenever the list is non-empty the adapter
 * reports a fixed 1000 pages, and each page is mapped to an item by position modulo virtualCount.
 * init picks a start page near the middle whose index maps to the first item. Each page is a
 * VideoCarouselFragment built from the mapped item, and the click listener is attached both when
 * getItem builds a fragment and when instantiateItem returns one. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged recreates every page.
 */
package com.ixnevio.azubutv.screens.videos.adapter;

import android.content.Context;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.videos.view.VideoCarouselFragment;
import com.ixnevio.azubutv.utils.Log;

import java.util.List;

public class VideoCarouselAdapter<T> extends FixedFragmentStatePagerAdapter {
    private static final String TAG = VideoCarouselAdapter.class.getSimpleName();

    private List<T> items;

    int pagerCount = 1000;

    int pageStartPosition;

    /**
     * Set by init and setVirtualCount only. setItems leaves it unchanged.
     */
    int virtualCount;

    private Context context;

    private ItemClickListener itemClickListener;

    public VideoCarouselAdapter(Context context, FragmentManager fragmentManager,
                                List<T> items) {
        super(fragmentManager);
        this.items = items;
        this.context = context;
        init();
    }

    private void init() {
        if (items.size() > 0) {
            virtualCount = items.size();
            // With 3 items: 1000/(3*2)=166, and 166*3=498, so page 498 maps to index 0. With more
            // than 500 items the division gives 0 and the start is page 0. An empty list leaves
            // both values at 0.
            pageStartPosition = (pagerCount/(virtualCount * 2)) * virtualCount;
        }
    }

    public Fragment getItem(int position) {
        Log.d(TAG, "getItem position: " + position);
        int virtualPosition = getPageIndex(position);
        Object object = null;

        // An index past the end of the list, or a null list, leaves object null, and the fragment
        // is built from null.
        if (items != null && items.size() > virtualPosition) {
            object = items.get(virtualPosition);
        }

        VideoCarouselFragment videoCarouselFragment = VideoCarouselFragment.
                instantiateWithArgs(context, (VideoDTO) object);

        videoCarouselFragment.setItemClickListener(itemClickListener);
        return videoCarouselFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment restored from saved state that getItem never built, so the
        // listener is set here again.
        VideoCarouselFragment fragment = (VideoCarouselFragment) super.instantiateItem(container, position);
        fragment.setItemClickListener(itemClickListener);

        return fragment;
    }

    @Override
    public int getCount() {
        // An empty list reports 0 pages, so the pager shows nothing.
        return (items.size() > 0) ? pagerCount : 0;
    }

    public int getPageIndex(int position) {
        // With 3 items, page 500 maps to 500 % 3 = 2. A zero count maps every page to 0.
        return (virtualCount == 0) ? 0 : position % virtualCount;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public int getPageStartPosition() {
        return pageStartPosition;
    }

    public void setPageStartPosition(int position) {
        pageStartPosition = position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every page as changed, so all fragments are rebuilt after notifyDataSetChanged
        // instead of being reused.
        return POSITION_NONE;
    }

    public void setVirtualCount(int virtualCount) {
        this.virtualCount = virtualCount;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
