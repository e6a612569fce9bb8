package com.ixnevio.azubutv.screens.home.carousel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment pages laid out for CircularViewPagerHandler: one extra page at each end, page 0 showing
 * the last item and the last page the first.
 */
public abstract class BaseCircularViewPagerAdapter<T> extends FragmentStatePagerAdapter {

    private final List<T> items;

    public BaseCircularViewPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        this.items = items;
    }

    protected abstract Fragment getFragmentForItem(T model);

    @Override
    public Fragment getItem(int position) {
        // With 4 items: page 0 shows item 3, pages 1..4 show items 0..3, page 5 shows item 0.
        return getFragmentForItem(items.get((position - 1 + items.size()) % items.size()));
    }

    @Override
    public int getCount() {
        return items.isEmpty() ? 0 : items.size() + 2;
    }
}
