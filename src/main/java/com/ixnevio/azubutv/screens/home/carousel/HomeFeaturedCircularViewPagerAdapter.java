/*
 * Supplies one FeaturedChannelFragment per ChannelDTO to a circular fragment pager, leaving paging
 * and item lookup to BaseCircularViewPagerAdapter. The click listener is stored here and handed to
 * each fragment when getFragmentForItem builds it and again whenever a page is instantiated.
 */
package com.ixnevio.azubutv.screens.home.carousel;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.widgets.FeaturedChannelFragment;

import java.util.List;

public class HomeFeaturedCircularViewPagerAdapter extends BaseCircularViewPagerAdapter<ChannelDTO> {

    private Context context;
    private ItemClickListener<ChannelDTO> itemClickListener;

    public HomeFeaturedCircularViewPagerAdapter(Context context, FragmentManager fm, List<ChannelDTO> items) {
        super(fm, items);
        this.context = context;
    }

    @Override
    protected Fragment getFragmentForItem(ChannelDTO model) {

        final FeaturedChannelFragment fragment = FeaturedChannelFragment.instantiateWithArgs(context, model);
        fragment.setItemClickListener(itemClickListener);
        return fragment;
    }

    /**
     * Only stores the listener. Fragments created earlier receive it only when instantiateItem
     * runs again for their page.
     */
    public void setItemClickListener(ItemClickListener<ChannelDTO> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Setting the listener here too covers fragments the base returns without calling
        // getFragmentForItem. The cast requires every page to be a FeaturedChannelFragment.
        final FeaturedChannelFragment fragment = (FeaturedChannelFragment) super.instantiateItem(container, position);
        fragment.setItemClickListener(itemClickListener);
        return fragment;
    }
}
