/*
 * Fills a RecyclerView header row with a looping, auto-rotating carousel of channels. A
 * FeaturedPagerAdapter reads a paged data source capped at MAX_COUNT items, and each change it
 * reports is copied into the list behind the LoopViewPagerAdapter. Binding gives the header view
 * that pager adapter plus a page-change listener and a touch listener. A Handler reposts a
 * runnable that advances realPos every delayTime ms while no touch is in progress. realPos is
 * shared by the page listener, the runnable and recycling, so the carousel resumes on the same
 * page; stop/onStop removes the posted runnable.
 */
package com.ixnevio.azubutv.screens.channels.adapter;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channels.ChannelListLayoutHelper;
import com.ixnevio.azubutv.screens.channels.View.ChannelCarouselViewCreator;
import com.ixnevio.azubutv.screens.channels.View.ChannelListHeaderView;
import com.ixnevio.azubutv.screens.contentlists.adapter.PagedDataSourceSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MaxSpanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SimpleSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.home.carousel.FeaturedPagerAdapter;
import com.ixnevio.azubutv.screens.home.carousel.LoopViewPagerAdapter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChannelListHeaderAdapter extends SimpleSubAdapter implements PagedDataSourceSubAdapter, MaxSpanItemsSubAdapter {

    private static final String TAG = ChannelListHeaderAdapter.class.getSimpleName();
    /**
     * Normal gap between automatic page switches, in milliseconds (6000).
     */
    private static final int DELAY_TIME_DEFAULT = 6 * 1000;
    /**
     * Shorter gap (4000 ms) used only for the first switch after a touch ends; startAutoRotate
     * then restores the default.
     */
    private static final int DELAY_TIME_AFTER_USER_INTERACTION = 4 * 1000;

    private ViewPager pagerOuter;
    private PagerIndicator pagerIndicator;

    /**
     * Passed to subAdapter.setMaxCount; start() observes positions 0 to 4, which matches this cap
     * of five.
     */
    private final int MAX_COUNT = 5;
    private LoopViewPagerAdapter<ChannelDTO> pagerAdapter;
    private FeaturedPagerAdapter<VideoListItemModel> subAdapter;
    private ChannelListHeaderView headerView;

    /**
     * Raw ViewPager position, incremented without bound by the rotation runnable;
     * pagerAdapter.getPageIndex maps it to an item index for the indicator.
     */
    private int realPos;
    /**
     * True between a touch-down and its ACTION_UP or ACTION_CANCEL; the runnable checks it before
     * advancing.
     */
    private boolean userInteraction;
    /**
     * While false, updateData moves the pager back to realPos after every non-empty data change.
     */
    private boolean isPageSet = false;
    /**
     * Backing list shared with pagerAdapter; updateData refills it through pagerAdapter.getData().
     */
    private List<ChannelDTO> items = new ArrayList<>();
    private int delayTime = DELAY_TIME_DEFAULT;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the adapter must be
     * built on a thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler();
    private ChannelListLayoutHelper layoutHelper;
    private ItemClickListener itemClickListener;

    public ChannelListHeaderAdapter(ChannelListLayoutHelper layoutHelper, ItemClickListener itemClickListener) {
        this.layoutHelper = layoutHelper;
        this.itemClickListener = itemClickListener;
        // Must run in the constructor because onBindViewHolder and setItemClickListener use
        // pagerAdapter unconditionally.
        init();
    }


    private void init() {

        // Items come from the service that lists who is broadcasting.
        PagedDataSourceConnector<? extends VideoListItemModel> api =
                Container.getInstance().getBackend().getServices().getChannelLists().getWhosBroadcasting();
        subAdapter = new FeaturedPagerAdapter<VideoListItemModel>(api, null);
        subAdapter.setMaxCount(MAX_COUNT);

        // Each content change of the source is copied into the carousel instead of being reported
        // to the parent list.
        subAdapter.setOnContentChangeListener(new SubAdapter.Listener() {
            @Override
            public void onAnythingChanged() {
                updateData();
            }
        });

        pagerAdapter = new LoopViewPagerAdapter<>(items, new ChannelCarouselViewCreator());

        pagerAdapter.setItemClickListener(itemClickListener);

    }

    /**
     * Rebuilds the carousel from the source. Example: with 3 source items, the virtual count
     * becomes 3 and items 0..2 are cast to ChannelDTO; an item of another type throws
     * ClassCastException.
     */
    private void updateData() {
        // This local shadows the field but is the same list the pager adapter holds.
        List<ChannelDTO> items = pagerAdapter.getData();
        items.clear();
        int imax = subAdapter.getItemCount();
        if (imax > 0) {
            pagerAdapter.setVirtualCount(imax);
            for (int i = 0; i < imax; i++) {
                items.add((ChannelDTO) subAdapter.getItem(i));
            }

            pagerAdapter.notifyDataSetChanged();
            Log.d(TAG, "updateData SIZE == " + imax);
            Log.d(TAG, "updateData PAGER == " + (pagerOuter != null));
            if (!isPageSet) {
                pagerAdapter.setPageStartPosition(realPos);
            }
        }
    }

    private void updateObservedRanges(int start, int end) {
        subAdapter.setObserved(new ObservedRanges().add(start, end, 1f));
    }

    @Override
    public boolean isMaxSpan(int position) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The field is overwritten by the newest view; onBindViewHolder also updates it.
        headerView = new ChannelListHeaderView(parent.getContext());
        headerView.setLayoutHelper(layoutHelper);
        headerView.applyDimension();
        // Negative margins equal to the parent's left padding pull the header past the
        // RecyclerView padding on both sides, so the carousel reaches the screen edges.
        int margin = parent.getPaddingLeft();
        LayoutHelper.setRecyclerViewElementLeftRightMargins(headerView, -margin);
        return new ViewHolder(headerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind reattaches the listeners and refreshes pagerOuter and pagerIndicator, so the
        // runnable always drives the pager that is currently bound.
        headerView = (ChannelListHeaderView) holder.itemView;
        ((ChannelListHeaderView) holder.itemView).setLayoutHelper(layoutHelper);
        ((ChannelListHeaderView) holder.itemView).setUpPager(pagerAdapter, pagerListener, touchListener);
        pagerOuter = ((ChannelListHeaderView) holder.itemView).getPager();
        pagerIndicator = ((ChannelListHeaderView) holder.itemView).getPagerIndicator();
        // The indicator starts on the item that realPos maps to, not on the raw position.
        pagerIndicator.setSelection(pagerAdapter.getPageIndex(realPos));
    }


    @Override
    public void setOnContentChangeListener(SubAdapter.Listener listener) {
    }

    @Override
    public void onStart() {
        start();
    }

    /**
     * Starts rotation and loading together and limits observation to the first five positions.
     */
    public void start() {
        startAutoRotate();
        subAdapter.onStart();
        updateObservedRanges(0, 4);
    }

    @Override
    public void onStop() {
        stop();
    }

    public void stop() {
        stopAutoRotate();
        subAdapter.onStop();
    }

    /**
     * Removes every pending post of the switcher, so rotation stays paused until startAutoRotate
     * runs again.
     */
    public void stopAutoRotate() {
        handler.removeCallbacks(runnablePagerSwitcher);
    }

    /**
     * Posts one switch after the current delay, then resets the delay. Example: after a touch
     * ends, the first switch comes 4000 ms later, and the following ones every 6000 ms.
     */
    private void startAutoRotate() {
        handler.postDelayed(runnablePagerSwitcher, delayTime);
        delayTime = DELAY_TIME_DEFAULT;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Records the last page so that a later bind of a new holder opens the carousel on the
        // same page.
        pagerAdapter.setPageStartPosition(realPos);
    }

    //=== ADAPTER LIFE CYCLE ==========================================================================

    @Override public void onDestroy() {
        subAdapter.onDestroy();
    }

    @Override
    public void setObserved(ObservedRanges observed) {
    }

    /**
     * Holds the header view and looks up its title, pager and indicator children by id.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ViewPager pager;
        public LinearLayout indicatorContainer;
        public ChannelListHeaderView headerView;

        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.channel_header_title);
            pager = (ViewPager) itemView.findViewById(R.id.channel_pager);
            indicatorContainer = (LinearLayout) itemView.findViewById(R.id.indicator_layout);
            headerView = (ChannelListHeaderView) itemView;
        }

        public TextView getTitle() {
            return title;
        }

        public ViewPager getPager() {
            return pager;
        }

        public LinearLayout getIndicatorContainer() {
            return indicatorContainer;
        }

        public ChannelListHeaderView getHeaderView() {
            return headerView;
        }
    }


    // Advances the carousel periodically unless the user is touching it
    private Runnable runnablePagerSwitcher = new Runnable() {
        @Override
        public void run() {
            // While a touch is active it stops without reposting and sets the short delay, so
            // startAutoRotate on ACTION_UP resumes after 4000 ms.
            if (userInteraction) {
                stopAutoRotate();
                delayTime = DELAY_TIME_AFTER_USER_INTERACTION;
            } else {
                // Before the first bind there is no pager, but the runnable still reposts itself
                // so rotation continues once a pager exists.
                if (pagerOuter != null) {
                    realPos++;
                    // A smooth scroll; onPageSelected then moves the indicator and stores the same
                    // position back into realPos.
                    pagerOuter.setCurrentItem(realPos, true);
                }
                handler.postDelayed(runnablePagerSwitcher, delayTime);
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // ACTION_UP and ACTION_CANCEL resume rotation. Every other action pauses it.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                userInteraction = false;
                startAutoRotate();
            } else {
                userInteraction = true;
                stopAutoRotate();
                delayTime = DELAY_TIME_AFTER_USER_INTERACTION;
            }
            // Returning false leaves the event unconsumed, so the ViewPager still handles swipes.
            return false;
        }
    };

    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "PAGE POSITION:" + position);
            Log.d(TAG, "PAGE VIRTUAL POSITION:" + pagerAdapter.getPageIndex(position));
            pagerIndicator.setSelection(pagerAdapter.getPageIndex(position));
            // Manual swipes update realPos too, so automatic rotation continues from the page the
            // user chose.
            realPos = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Updates both the stored listener and the pager adapter, so pages that already exist use
        // the new listener.
        pagerAdapter.setItemClickListener(itemClickListener);
    }

    public int getRealPos() {
        return realPos;
    }

    public void setRealPos(int realPos) {
        this.realPos = realPos;
    }

    public void setIndicatorPosition(int position) {
        // Does nothing before the first bind, when no indicator exists yet.
        if (pagerIndicator != null) {
            pagerIndicator.setSelection(position);
        }
    }
}
