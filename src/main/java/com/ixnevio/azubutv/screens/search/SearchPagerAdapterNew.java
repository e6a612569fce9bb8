/*
 * Serves the three search result pages to a ViewPager from a factory that builds each page view
 * once and keeps it. instantiateItem re-adds that same View and destroyItem only detaches it, so
 * no page is rebuilt. showAll and hideAllExcept switch visibility so that only the current page
 * stays visible while the pager is idle.
 */
package com.ixnevio.azubutv.screens.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SearchPagerAdapterNew extends PagerAdapter {

	private SearchScreenViewFactory searchScreenViewFactory;

	public SearchPagerAdapterNew(final SearchScreenViewFactory searchScreenViewFactory) {
			this.searchScreenViewFactory = searchScreenViewFactory;
		}

	@Override
	public int getCount() {
		// Must match the three tab buttons.
		return SearchScreenViewFactory.PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// Each page object is the page View itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final View view = searchScreenViewFactory.getPage(position);
		container.addView(view);
		return view;
	}

	public void showAll() {
		for (int i = 0; i < getCount(); i++) {
			final View view = searchScreenViewFactory.getPage(i);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * With visiblePos 1, pages 0 and 2 become GONE and page 1 VISIBLE; a position outside 0..2
	 * hides every page.
	 */
	public void hideAllExcept(final int visiblePos) {
		for (int i = 0; i < getCount(); i++) {
			final View view = searchScreenViewFactory.getPage(i);
			if (view != null) {
				if (i == visiblePos) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Creates the channel, game and video views once, but lists them in page order channel (0),
	 * video (1), game (2), which must match the tab buttons and the total-count switch in the
	 * manager.
	 */
	public static class SearchScreenViewFactory {
		public static final int PAGE_COUNT = 3;
		private final int CHANNEL_PAGE_POSITION = 0;
		private final int VIDEO_PAGE_POSITION = 1;
		private final int GAME_PAGE_POSITION = 2;
		private SearchChannelViewNew searchChannelView;
		private SearchVideoViewNew searchVideoView;
		private SearchGameViewNew searchGameView;

		private ArrayList<View> list;
		private SearchLayoutHelper layoutHelper;
		private EventBus eventBus;
		private Bundle state;

		public SearchScreenViewFactory(final Context context, final SearchLayoutHelper layoutHelper, final EventBus eventBus, final Bundle state) {
			this.layoutHelper = layoutHelper;
			this.eventBus = eventBus;
			this.state = state;
			init(context);
		}

		private void init(final Context context) {
			list = new ArrayList<View>();
			searchChannelView = new SearchChannelViewNew(context, layoutHelper, eventBus, state);
			searchGameView = new SearchGameViewNew(context, layoutHelper, eventBus, state);
			searchVideoView = new SearchVideoViewNew(context, layoutHelper, eventBus, state);
			list.add(searchChannelView.getView());
			list.add(searchVideoView.getView());
			list.add(searchGameView.getView());
		}

		public View getPage(final int position) {
			// Positions of 3 or more give null, which showAll and hideAllExcept skip; a negative
			// position would throw from list.get.
			return position < PAGE_COUNT ? list.get(position) : null;
		}

		public SearchChannelViewNew getSearchChannelView() {
			return searchChannelView;
		}

		public SearchVideoViewNew getSearchVideoView() {
			return searchVideoView;
		}

		public SearchGameViewNew getSearchGameView() {
			return searchGameView;
		}
	}

}
