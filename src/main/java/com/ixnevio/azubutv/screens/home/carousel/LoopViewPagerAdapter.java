/*
 * Makes a ViewPager seem to loop by reporting 1000 pages whenever there is data and mapping each
 * page to an item with position modulo virtualCount.
 */
package com.ixnevio.azubutv.screens.home.carousel;

import android.view.ViewGroup;

import java.util.List;

public class LoopViewPagerAdapter<T> extends ViewPagerAdapter<T> {

    protected final int pagerCount = 1000;
    protected int pageStartPosition;
    protected int virtualCount;

    public LoopViewPagerAdapter(List<T> data, CarouselViewCreator carouselViewCreator) {
        super(data, carouselViewCreator);
        init();
    }

    public void init() {
        if(data != null && data.size() > 0) {
            virtualCount = data.size();
            // Places the start near the middle on a page that maps to item 0. With 5 items, 1000 /
            // 10 = 100, and 100 times 5 gives 500.
            pageStartPosition = (pagerCount / (virtualCount * 2)) * virtualCount;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int virtualPosition = getPageIndex(position);
        return super.instantiateItem(container, virtualPosition);
    }

    public int getPageStartPosition() {
        return pageStartPosition;
    }

    public void setPageStartPosition(int pageStartPosition) {
        this.pageStartPosition = pageStartPosition;
    }

    public void setVirtualCount(int virtualCount) {
        this.virtualCount = virtualCount;
    }

    public int getPageIndex(int position) {
        // Example: page 503 with 5 items maps to 3. A zero count maps to 0 instead of dividing by
        // zero.
        return virtualCount == 0 ? 0 : position % virtualCount;
    }

    @Override
    public int getCount() {
        return data.size() > 0 ? pagerCount : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so refilled
        // data is shown.
        return POSITION_NONE;
    }
}
