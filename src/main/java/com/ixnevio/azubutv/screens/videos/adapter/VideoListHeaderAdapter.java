/*
 * Fills one full-width row of the compound list with a looping ViewPager carousel of at most five
 * popular videos. A FeaturedPagerAdapter over the popular-video source reports changes, and each
 * change copies its items into the LoopViewPagerAdapter's data. realPos tracks the pager's raw
 * page, so the position survives rebinding, recycling and saved state. A Handler repeatedly posts
 * a runnable that advances realPos by one. A touch pauses that runnable and a release restarts it
 * after a shorter delay, while start and stop tie rotation and the data source to the host's
 * lifecycle.
 */
package com.ixnevio.azubutv.screens.videos.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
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
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.contentlists.adapter.PagedDataSourceSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MaxSpanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SimpleSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.home.carousel.FeaturedPagerAdapter;
import com.ixnevio.azubutv.screens.home.carousel.LoopViewPagerAdapter;
import com.ixnevio.azubutv.screens.videos.VideoLayoutHelper;
import com.ixnevio.azubutv.screens.videos.view.VideoCarouselViewCreator;
import com.ixnevio.azubutv.screens.videos.view.VideoListHeaderView;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.PagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class VideoListHeaderAdapter extends SimpleSubAdapter implements PagedDataSourceSubAdapter, MaxSpanItemsSubAdapter {

    private static final String TAG = VideoListHeaderAdapter.class.getSimpleName();

    /**
     * Passed to subAdapter as its item cap, and also the upper bound of the observed range, which
     * covers indexes 0 to 4.
     */
    private final int MAX_COUNT = 5;

    /**
     * Delays in milliseconds for Handler.postDelayed. The shorter one is used only for the first
     * advance after a touch.
     */
    private final static int DELAY_TIME_DEFAULT = 6000;
    private final static int DELAY_TIME_AFTER_USER_INTERACTION = 4000;

    /**
     * A unique view type keeps RecyclerView from recycling this header into another sub-adapter's
     * rows.
     */
    private final int viewType = Constants.createUniqueId();

    private VideoListHeaderView headerView;

    private ViewPager pagerOuter;

    private LoopViewPagerAdapter<VideoDTO> pagerAdapter;

    private PagerIndicator pagerIndicator;

    private boolean isPageSet = false;

    private List<VideoDTO> items = new ArrayList<>();
    private FeaturedPagerAdapter<VideoListItemModel> subAdapter;

    /**
     * Delay for the next post; startAutoRotate uses it and then resets it to the default.
     */
    private int delayTime = DELAY_TIME_DEFAULT;
    /**
     * Created without a Looper, so it posts to the looper of the thread that constructs this
     * adapter.
     */
    private final Handler handler = new Handler();
    private Runnable runnablePagerSwitcher;

    /**
     * Raw pager position, not wrapped to the item count; pagerAdapter.getPageIndex maps it to an
     * indicator index.
     */
    private int realPos;

    private FragmentManager fm;

    private VideoLayoutHelper layoutHelper;

    private boolean userInteraction;

    private ItemClickListener itemClickListener;


    public VideoListHeaderAdapter(FragmentManager fm, VideoLayoutHelper layoutHelper, ItemClickListener itemClickListener) {

        // While a touch is active, the runnable cancels pending posts and shortens the delay
        // without rescheduling, so only a touch release resumes rotation. Otherwise it moves
        // realPos by one, for example from 500 to 501, smooth-scrolls the pager there if it is
        // bound, and always reposts itself.
        runnablePagerSwitcher = new Runnable() {
            @Override
            public void run() {

                    if (userInteraction) {

                        stopAutoRotate();
                        delayTime = DELAY_TIME_AFTER_USER_INTERACTION;


                    } else {

                        if (pagerOuter != null) {
                            realPos++;


                            pagerOuter.setCurrentItem(realPos, true);

                        }


                        handler.postDelayed(runnablePagerSwitcher, delayTime);

                    }




            }
        };


        this.layoutHelper = layoutHelper;
        this.fm = fm;
        this.itemClickListener = itemClickListener;

        // Runs after the fields are set because pagerAdapter receives itemClickListener.
        init();
    }

    private void init() {

        // Always reads the popular-sorted source from the global container, independent of the
        // sort chosen for the list below.
        PagedDataSourceConnector<? extends VideoListItemModel> service = Container.getInstance().getBackend().getServices().getVideoLists().getBy(SortType.POPULAR);
        subAdapter = new FeaturedPagerAdapter<>(service, null);
        subAdapter.setMaxCount(MAX_COUNT);
        // Every content change in the source refreshes the carousel data through updateData.
        subAdapter.setOnContentChangeListener(new SubAdapter.Listener() {
            @Override
            public void onAnythingChanged() {
                updateData();
            }
        });

        // Holds the items list, which updateData empties and refills through getData.
        pagerAdapter = new LoopViewPagerAdapter<>(items, new VideoCarouselViewCreator());
        pagerAdapter.setItemClickListener(itemClickListener);

    }

    /**
     * Rebuilds the carousel from subAdapter when it has items. The virtual count equals the item
     * count, and each item is cast to VideoDTO, so the source must yield VideoDTOs.
     */
    private void updateData() {
        List<VideoDTO> items = pagerAdapter.getData();
        items.clear();

        int count = subAdapter.getItemCount();

        if (count > 0) {
            pagerAdapter.setVirtualCount(count);
            for (int i = 0; i < count; i++) {

                items.add((VideoDTO) subAdapter.getItem(i));

            }

            pagerAdapter.notifyDataSetChanged();
            Log.d(TAG, "updateData SIZE == " + count);
            Log.d(TAG, "updateData PAGER == " + (pagerOuter != null));

            // While isPageSet is false, each non-empty refresh reapplies realPos so the pager
            // stays on its current page.
            if (!isPageSet) {
                pagerAdapter.setPageStartPosition(realPos);
            }


        }
    }

    /**
     * Tells the source that indexes start to end are observed, which start uses to request the
     * first MAX_COUNT items.
     */
    private void updateObservedRanges(int start, int end) {
        subAdapter.setObserved(new ObservedRanges().add(start, end, 1f));
    }

    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {

            Log.d(TAG, "Video Carousel PAGE POSITION : " + i);
            Log.d(TAG, "Video Carousel PAGE VIRTUAL POSITION : " + pagerAdapter.getPageIndex(i));

            // Relies on onBindViewHolder having set pagerIndicator. The indicator gets the mapped
            // index, while realPos keeps the raw position.
            pagerIndicator.setSelection(pagerAdapter.getPageIndex(i));
            realPos = i;

        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    public Set<Integer> getViewTypes() {
        TreeSet<Integer> set = new TreeSet<Integer>();
        set.add(viewType);
        return set;
    }

    @Override
    public int getItemViewType(int i) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The parent's left padding is negated and applied as both side margins, so with a padding
        // of 15 the carousel gets margins of -15 and reaches the edges.
        headerView = new VideoListHeaderView(viewGroup.getContext());
        headerView.setLayoutHelper(layoutHelper);
        headerView.applyDimension();
        int hMargin = viewGroup.getPaddingLeft();
        LayoutHelper.setRecyclerViewElementLeftRightMargins(headerView, -hMargin);
        return new ViewHolder(headerView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Each bind re-points headerView, pagerOuter and pagerIndicator at the bound view and
        // syncs the indicator from realPos, so the rotation always drives the view shown last.
        headerView = (VideoListHeaderView) viewHolder.itemView;


        ((VideoListHeaderView) viewHolder.itemView).setLayoutHelper(layoutHelper);

        ((VideoListHeaderView) viewHolder.itemView).setUpPager(pagerAdapter, pagerListener, touchListener);

        pagerOuter = ((VideoListHeaderView) viewHolder.itemView).getPager();

        pagerIndicator = ((VideoListHeaderView) viewHolder.itemView).getPagerIndicator();

        pagerIndicator.setSelection(pagerAdapter.getPageIndex(realPos));

    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Resets the start position from realPos so the next bind reopens on the page last shown.
        pagerAdapter.setPageStartPosition(realPos);

    }

    @Override
    public int getItemCount() {
        // Always exactly one row.
        return 1;
    }

    @Override
    public void setOnContentChangeListener(SubAdapter.Listener listener) {
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {


            // Any action other than UP or CANCEL, including MOVE, pauses rotation. UP or CANCEL
            // resumes it after the shorter delay.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Cleared before restarting, so the next run of the runnable advances the page instead
            // of stopping.
            userInteraction = false;

                startAutoRotate();

            } else {

                userInteraction = true;

                stopAutoRotate();
                delayTime = DELAY_TIME_AFTER_USER_INTERACTION;

            }

            // Returning false leaves the event unconsumed, so the pager still handles the swipe.
            return false;
        }
    };

    /**
     * Removes pending posts only; delayTime is left as it is.
     */
    public void stopAutoRotate() {
        handler.removeCallbacks(runnablePagerSwitcher);
    }

    /**
     * Posts once with the current delay and then resets it. After a touch, the first advance comes
     * in 4000 ms and later ones every 6000 ms.
     */
    private void startAutoRotate() {
        handler.postDelayed(runnablePagerSwitcher, delayTime);

        delayTime = DELAY_TIME_DEFAULT;
    }


    @Override
    public void onStart() {
        start();
    }

    public void start() {
        startAutoRotate();
        subAdapter.onStart();
        // Observes indexes 0 to MAX_COUNT - 1, that is 0 to 4, so the source loads exactly the
        // capped carousel items.
        updateObservedRanges(0, MAX_COUNT - 1);

    }

    @Override
    public void onStop() {
        stop();
    }

    /**
     * Pauses rotation and the source without releasing it; onDestroy does the release.
     */
    public void stop() {
        stopAutoRotate();
        subAdapter.onStop();
    }

    @Override
    public void onDestroy() {
        subAdapter.onDestroy();
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Updates the pager adapter too, so pages already built pick up the new listener through
        // it.
        pagerAdapter.setItemClickListener(itemClickListener);
    }

    @Override
    public boolean isMaxSpan(int i) {
        // The header spans every grid column.
        return true;
    }

    @Override
    public void setObserved(ObservedRanges observed) {

    }

    /**
     * Looks up the header's child views by id when it is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ViewPager pager;
        public LinearLayout indicatorContainer;
        public VideoListHeaderView headerView;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.channel_header_title);
            pager = (ViewPager) view.findViewById(R.id.channel_pager);
            indicatorContainer = (LinearLayout) view.findViewById(R.id.indicator_layout);
            headerView = (VideoListHeaderView) view;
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

        public VideoListHeaderView getHeaderView() {
            return headerView;
        }

    }

    public int getRealPos() {
        return realPos;
    }

    /**
     * Takes effect on the pager only through setPageStartPosition, which runs on a data refresh or
     * a recycle, and on the indicator when the header is bound.
     */
    public void setRealPos(int realPos) {
        this.realPos = realPos;
    }

    public void setIndicatorPosition(int pos) {
        // Does nothing until the header has been bound and pagerIndicator exists.
        if(pagerIndicator != null){
            pagerIndicator.setSelection(pos);
        }

    }
}
