/*
 * Feeds a ViewPager a long strip of 1000 pages that repeats a shorter list of channels, which
 * makes swiping look endless in both directions. Each page maps back to a list entry by taking the
 * page number modulo the list size. Pages start from a middle position computed in init, so the
 * user can swipe either way. Every page is a channel fragment, and it gets the shared item-click
 * listener whether it is newly built or handed back by the base class.
 */
package com.ixnevio.azubutv.screens.channels.adapter;

import android.content.Context;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.screens.channels.View.ChannelCarouselFragment;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.utils.Log;

import java.util.List;

public class ChannelCarouselAdapter<T> extends FixedFragmentStatePagerAdapter {
    private static final String TAG = ChannelCarouselAdapter.class.getSimpleName();
    private List<T> items;
    private Context context;
    /**
     * This is the fixed number of pages reported whenever items is non-empty, whatever the real
     * list size.
     */
    int pagerCount = 1000;
    int virtualCount;
    int pageStartPosition;
    private ItemClickListener listener;
    private ItemClickListener itemClickListener;

    public ChannelCarouselAdapter(final Context context, final FragmentManager fm, final List<T> items) {
        super(fm);

        this.items = items;
        this.context = context;
        init();
    }

    /**
     * 1000 records, 20 virtual items
     * 1000/(2*virtualCount)*virtualCount = centered PagerPosition
     * E.g 1000/(2*20)=25 => 25 *20 =500 PagerPosition
     */
    private void init() {
        if (!items.isEmpty()) {
            virtualCount = items.size();
            // Integer division rounds the start down to a multiple of virtualCount, so the start
            // page maps to the first item. For example, 7 items give 1000 / 14 = 71, and 71 * 7 =
            // 497, where 497 % 7 = 0.
            pageStartPosition = (pagerCount / (2 * virtualCount)) * virtualCount;
        }
    }

    @Override
    public Fragment getItem(final int position) {
        Log.d(TAG, "getItem position: " + position);
        final int virtualPosition = getPageIndex(position);
        // If the mapped index is out of range or items is null, item is null and the fragment is
        // created without a channel. Entries are cast to ChannelDTO, so T must be that type at
        // runtime.
        final Object item = (items != null && items.size() > virtualPosition) ? items.get(virtualPosition) : null;
        final ChannelCarouselFragment fragment = ChannelCarouselFragment.instantiateWithArgs(context, (ChannelDTO) item);
        fragment.setListener(itemClickListener);
        return fragment;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The base class may return an existing fragment instead of calling getItem, so the
        // listener is set here as well.
        final ChannelCarouselFragment fragment = (ChannelCarouselFragment) super.instantiateItem(container, position);
        fragment.setListener(itemClickListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return (!items.isEmpty() ? pagerCount : 0);
    }

    public int getPageIndex(final int position) {
        // For example, with 7 items page 503 maps to 503 % 7 = 6, the last entry. When
        // virtualCount is 0, every page maps to 0.
        return virtualCount == 0 ? 0 : position % virtualCount;
    }

    /**
     * Replacing the list does not re-run init. virtualCount and pageStartPosition keep their old
     * values unless the setters below are called.
     */
    public void setItems(final List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public int getPageStartPosition() {
        return pageStartPosition;
    }

    public void setPageStartPosition(final int pageStartPosition) {
        this.pageStartPosition = pageStartPosition;
    }

    @Override
    public int getItemPosition(final Object object) {
        // Returning POSITION_NONE makes the ViewPager treat every page as changed after
        // notifyDataSetChanged, so all pages are rebuilt.
        return POSITION_NONE;
    }

    public void setVirtualCount(final int virtualCount) {
        this.virtualCount = virtualCount;
    }

    public void setItemClickListener(final ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
