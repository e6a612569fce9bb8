package com.ixnevio.azubutv.screens.home.carousel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.home.carousel.view.CarouselView;

import java.util.List;

/**
 * View-based pager adapter. Each page is a fresh view from the CarouselViewCreator, bound to the
 * item at its position when it implements CarouselView. A tap on a page reports that item to the
 * click listener.
 */
public class ViewPagerAdapter<T> extends PagerAdapter {

    private static final String TAG = ViewPagerAdapter.class.getSimpleName();

    /**
     * The live list; callers may refill it and then call notifyDataSetChanged.
     */
    protected List<T> data;
    private final CarouselViewCreator carouselViewCreator;
    private ItemClickListener<T> itemClickListener;

    public ViewPagerAdapter(List<T> data, CarouselViewCreator carouselViewCreator) {
        this.data = data;
        this.carouselViewCreator = carouselViewCreator;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Applies to pages created after this call.
     */
    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The position is an index into data; an index outside it gives a page with no model.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        final T item = (data != null && position >= 0 && position < data.size()) ? data.get(position) : null;
        View view = carouselViewCreator.create(container.getContext());
        if (view instanceof CarouselView) {
            ((CarouselView<T>) view).initViewWithModel(item);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && item != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
