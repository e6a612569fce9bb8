/*
 * Feeds the home carousel: a FeaturedPagerAdapter pulls channels from the home-carousel data
 * source, and when its listener reports a change, updateData copies up to five of them into the
 * LoopViewPagerAdapter behind the ViewPager. The pager jumps to a start page once, on the first
 * non-empty load. Callers must forward lifecycle calls: onStart starts loading and sets the
 * observed range, while onStop and onDestroy release the source.
 */
package com.ixnevio.azubutv.screens.home.carousel;

import android.support.v4.view.ViewPager;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.home.carousel.view.FeaturedCarouselViewCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for FeaturedPagerAdapter to hold data. Controls loading of pages.
 */
public class FeaturedListController {

    /**
     * Used when no start position was given. With five items 500 % 5 = 0, so the carousel opens on
     * the first item, far from either end of the 1000 looping pages.
     */
    private static final int CAROUSEL_DEF_START_POSITION = 500;

    private final FeaturedPagerAdapter<VideoListItemModel> subAdapter;

    private final ViewPager pager;
    /**
     * Caps both the data source, through setMaxCount, and the number of items copied in
     * updateData.
     */
    private final int MAX_COUNT = 5;

    private List<ChannelDTO> items = new ArrayList<>();
    private LoopViewPagerAdapter adapter;
    private ItemClickListener<ChannelDTO> itemClickListener;
    private int position;
    private boolean isPageSet = false;

    public FeaturedListController(ViewPager pager, ItemClickListener<ChannelDTO> itemClickListener, int position) {
        this.pager = pager;
        this.itemClickListener = itemClickListener;
        this.position = position;
        final PagedDataSourceConnector<? extends VideoListItemModel> api = Container.getInstance().getBackend()
                .getServices().getChannelLists().getHomeCarousel();
        subAdapter = new FeaturedPagerAdapter(api, null);

        subAdapter.setMaxCount(MAX_COUNT);
        subAdapter.setOnContentChangeListener(new SubAdapter.Listener() {
            @Override
            public void onAnythingChanged() {
                updateData();
            }
        });

        initializeAdapter(pager, itemClickListener);
    }

    private void initializeAdapter(ViewPager pager, ItemClickListener<ChannelDTO> itemClickListener) {
        adapter = new LoopViewPagerAdapter<ChannelDTO>(items, new FeaturedCarouselViewCreator());
        adapter.setItemClickListener(itemClickListener);

        pager.setAdapter(adapter);
        // The item list is still empty here, so the adapter computed no start page and this is
        // page 0. The real start page is set later in updateData.
        pager.setCurrentItem(adapter.getPageStartPosition());
        // make sure to load to more pages than are displayed, plus one shadow
        pager.setOffscreenPageLimit(2);
        adapter.notifyDataSetChanged();
    }

    private void updateData() {
        List<ChannelDTO> items = adapter.getData();
        items.clear();
        // The count is already capped by setMaxCount, so with 12 loaded channels imax is 5 and the
        // virtual count matches the five items copied.
        final int imax = subAdapter.getItemCount();
        if(imax > 0) {
            adapter.setVirtualCount(imax);
            for (int i = 0; i < imax && i < MAX_COUNT; i++) {
                items.add((ChannelDTO) subAdapter.getItem(i));
            }
            adapter.notifyDataSetChanged();
            // Only the first non-empty load moves the pager, so later refreshes keep the user's
            // current page.
            if(!isPageSet) {
                if(position == 0) {
                    position = CAROUSEL_DEF_START_POSITION;
                }
                pager.setCurrentItem(position, false);
                isPageSet = true;
            }
        }
    }

    private void updateObservedRanges(int firstVisible, int lastVisible) {
        subAdapter.setObserved(new ObservedRanges().add(firstVisible, lastVisible, 1));
    }

    public void onStart() {
        subAdapter.onStart();
        // Runs after subAdapter.onStart so the source is registered before positions 0 to 4 are
        // marked observed.
        updateObservedRanges(0, 4); // setup initial observable range
    }

    public void onStop() {
        subAdapter.onStop();
    }

    public void onDestroy() {
        subAdapter.onDestroy();
    }

    public List getItems() {
        return items;
    }

    /**
     * Takes an index into the items list, not a raw pager position. An index out of range, or a
     * null channel or category, gives null.
     */
    public String getBgImage(int position) {
        String url = null;
        if(items != null) {
            if (position < items.size() && position >= 0) {
                final ChannelDTO channel = items.get(position);
                if (channel != null) {
                    final CategoryDTO category = channel.getCategory();
                    if (category != null) {
                        url = category.getMobileBackgroundPath();
                    }
                }
            }
        }
        return url;
    }

    public void setItemClickListener(ItemClickListener<ChannelDTO> itemClickListener) {
        this.itemClickListener = itemClickListener;
        adapter.setItemClickListener(itemClickListener);
    }

    public LoopViewPagerAdapter getAdapter() {
        return adapter;
    }
}
