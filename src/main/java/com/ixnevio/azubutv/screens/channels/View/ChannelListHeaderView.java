/*
 * Header for the channel list: a ViewPager of channels above a row of page indicator dots.
 * Construction inflates the header, finds its views and builds the indicator. The owner then
 * supplies the adapter and listeners through setUpPager, and the sizes through setLayoutHelper
 * followed by applyDimension. The pager and the indicator are exposed so callers can drive them.
 */
package com.ixnevio.azubutv.screens.channels.View;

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
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channels.ChannelListLayoutHelper;
import com.ixnevio.azubutv.screens.home.carousel.LoopViewPagerAdapter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.widgets.PagerIndicator;

public class ChannelListHeaderView extends FrameLayout {

	private final static String TAG = ChannelListHeaderView.class.getSimpleName();

	private TextView title;
	private ViewPager pager;
	private LoopViewPagerAdapter<ChannelDTO> pagerAdapter;
	private PagerIndicator pagerIndicator;
	private LinearLayout indicatorLayout;
	private RelativeLayout container;

	private ChannelListLayoutHelper layoutHelper;

	/**
	 * Fixed number of indicator dots, independent of how many channels the adapter holds.
	 */
	private int pagerSize = 5;

	public ChannelListHeaderView(Context context) {
		super(context);
		init();
	}

	public ChannelListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChannelListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ChannelListHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
		// The indicator uses pagerSize here; field initializers run before the constructor body
		// calls init, so it is already 5.
		setUpIndicator();
	}

	public void setUpPager(LoopViewPagerAdapter<ChannelDTO> adapter, ViewPager.OnPageChangeListener pagerListener, View.OnTouchListener touchListener) {
		pagerAdapter = adapter;
		pager.setAdapter(adapter);
		// Starts at the position the adapter reports rather than at page 0.
		pager.setCurrentItem(adapter.getPageStartPosition());
		// Keeps two pages on each side of the current one alive, so neighbouring pages are already
		// laid out.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(pagerListener);
		pager.setOnTouchListener(touchListener);
	}

	private void setUpTitle() {
	}

	private void setUpIndicator() {
		pagerIndicator = new PagerIndicator(getContext());
		pagerIndicator.setParams(pagerSize, 0, R.drawable.indicator_selector);
		pagerIndicator.initView();
		indicatorLayout.addView(pagerIndicator);
	}

	public void applyDimension() {
		// Does nothing until setLayoutHelper has been called, so call that first.
		if (layoutHelper != null) {
			ViewGroup.LayoutParams lp = container.getLayoutParams();
			// Changes the existing layout params in place, so the new height takes effect when the
			// container is next laid out.
			lp.height = layoutHelper.getHeaderHeight();

			Context ctx = Container.getInstance().getContext();
			LayoutHelper.LayoutType layoutType = LayoutHelper.getLayoutType(ctx);
			if (layoutType == LayoutHelper.LayoutType.C) {
				int margin = LayoutHelper.calcPagerMargin(ctx);
				// On type C a negative page margin pulls neighbouring pages toward the current
				// one, so they overlap its edges.
				pager.setPageMargin(-margin);
			}
		}
	}

	public void setLayoutHelper(ChannelListLayoutHelper layoutHelper) {
		this.layoutHelper = layoutHelper;
	}

	public ViewPager getPager() {
		return pager;
	}

	public PagerIndicator getPagerIndicator() {
		return pagerIndicator;
	}
}
