/*
 * A header for the video list that holds a ViewPager carousel and a row of indicator dots. The
 * constructors inflate the header layout, find the title, pager, indicator row and container, and
 * add a PagerIndicator sized by pagerSize. setUpPager then attaches a looping adapter and the
 * caller's listeners. applyDimension sets the header height and the page margin only after
 * setLayoutHelper has supplied a helper. The listener stored through setPagerListener is kept
 * apart from the one setUpPager installs on the pager.
 */
package com.ixnevio.azubutv.screens.videos.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.home.carousel.LoopViewPagerAdapter;
import com.ixnevio.azubutv.screens.videos.VideoLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.PagerIndicator;

public class VideoListHeaderView extends FrameLayout {
    private static final String TAG = VideoListHeaderView.class.getSimpleName();
    private TextView title;
    private ViewPager pager;
    private RelativeLayout container;
    private LinearLayout indicatorLayout;
    private VideoLayoutHelper layoutHelper;
    private LoopViewPagerAdapter<VideoDTO> pagerAdapter;
    private PagerIndicator pagerIndicator;
    private ViewPager.OnPageChangeListener pagerListener;
    /**
     * Number of indicator dots created in setUpIndicator. It is read once during construction, so
     * later changes do not alter the indicator.
     */
    private int pagerSize = 5;

    public VideoListHeaderView(Context context) {
        super(context);
        init();
    }

    public VideoListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoListHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.channel_list_header, this, true);
        title = (TextView) view.findViewById(R.id.channel_header_title);
        pager = (ViewPager) view.findViewById(R.id.channel_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);
        container = (RelativeLayout) view.findViewById(R.id.channel_header_container);
        setUpTitle();
        setUpIndicator();
    }

    public void setUpPager(LoopViewPagerAdapter<VideoDTO> adapter, ViewPager.OnPageChangeListener pagerListener,
                           OnTouchListener touchListener) {
        pagerAdapter = adapter;
        pager.setAdapter(adapter);
        // Starts at the position the looping adapter reports rather than at zero.
        pager.setCurrentItem(adapter.getPageStartPosition());
        // The pager keeps two pages on each side of the current one alive instead of the default
        // of one.
        pager.setOffscreenPageLimit(2);
        // Installs the argument, not the pagerListener field, which only setPagerListener changes.
        pager.setOnPageChangeListener(pagerListener);
        pager.setOnTouchListener(touchListener);
    }

    private void setUpTitle() {

    }

    private void setUpIndicator() {
        pagerIndicator = new PagerIndicator(getContext());
        // Dots use the indicator selector drawable, one per page counted by pagerSize.
        pagerIndicator.setParams(pagerSize, 0, R.drawable.indicator_selector);
        pagerIndicator.initView();
        indicatorLayout.addView(pagerIndicator);
    }

    public void applyDimension() {
        // With no helper set this does nothing, so setLayoutHelper must come first.
        if (layoutHelper != null) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            // Changes the existing layout params object in place to the helper's header height.
            lp.height = layoutHelper.getHeaderHeight();

            Context ctx = Container.getInstance().getContext();
            LayoutHelper.LayoutType type = LayoutHelper.getLayoutType(ctx);
            // Only layout type C gets a page margin, and other types keep the pager's current
            // margin.
            if (type == LayoutHelper.LayoutType.C) {
                int margin = LayoutHelper.calcPagerMargin(ctx);
                // A negative margin makes neighbouring pages overlap by that many pixels. Example:
                // a computed margin of 60 draws each page 60px into its neighbour's space.
                pager.setPageMargin(-margin);
                Log.d(TAG, "Margin - " + margin);
            }
        }
    }

    public void setLayoutHelper(VideoLayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public ViewPager getPager() {
        return pager;
    }

    public PagerIndicator getPagerIndicator() {
        return pagerIndicator;
    }

    public ViewPager.OnPageChangeListener getPagerListener() {
        return pagerListener;
    }

    public void setPagerListener(ViewPager.OnPageChangeListener pagerListener) {
        this.pagerListener = pagerListener;
    }
}
