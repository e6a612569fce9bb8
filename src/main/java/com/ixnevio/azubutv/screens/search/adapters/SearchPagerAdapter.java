/*
 * Builds the search screen's tab fragments and keeps a reference to each live one by tab position,
 * so that callers can reach it through getFragment. Fragments are created in getItem but are also
 * registered again in instantiateItem, because the state pager adapter can return a fragment it
 * already holds or has restored without calling getItem. Both paths attach the current callback
 * for that tab. The callback setters only store the value, so a callback reaches a fragment only
 * the next time that fragment is created or instantiated.
 */
package com.ixnevio.azubutv.screens.search.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ixnevio.azubutv.screens.search.SearchChannelFragment;
import com.ixnevio.azubutv.screens.search.SearchGameFragment;
import com.ixnevio.azubutv.screens.search.SearchVideoFragment;
import com.ixnevio.azubutv.screens.search.logic.SimpleSearchFragment;

/**
 * Three fixed tabs: channels, videos and games. Each fragment gets the search text under
 * "com.ixnevio.SEARCH".
 */
public class SearchPagerAdapter extends FragmentStatePagerAdapter {
	private static final int CHANNEL_POS = 0;
	private static final int VIDEO_POS = 1;
	private static final int GAME_POS = 2;
	/**
	 * Three, matching the channel, video and game position constants.
	 */
	private int tabCount = 3;
	private Context context;
	private SearchChannelFragment.Callbacks channelCallback;
	private SearchVideoFragment.Callbacks videoCallback;
	private SearchGameFragment.Callbacks gameCallback;
	/**
	 * Keyed by tab position; an entry is replaced whenever that tab's fragment is created or
	 * instantiated again.
	 */
	private SparseArray<SimpleSearchFragment> items;
	private String searchString;

	public SearchPagerAdapter(FragmentManager fm, Context ctx, String searchText) {
		super(fm);
		context = ctx;
		searchString = searchText;
		items = new SparseArray<>();
	}

	@Override
	public Fragment getItem(int i) {
		SimpleSearchFragment fragment;
		switch (i) {
			case CHANNEL_POS:
				fragment = (SimpleSearchFragment) SimpleSearchFragment.instantiate(context, SearchChannelFragment.class.getName());
				items.put(0, fragment);
				((SearchChannelFragment) fragment).setListener(channelCallback);
				break;
			case VIDEO_POS:
				fragment = (SimpleSearchFragment) SimpleSearchFragment.instantiate(context, SearchVideoFragment.class.getName());
				items.put(1, fragment);
				((SearchVideoFragment) fragment).setListener(videoCallback);
				break;
			case GAME_POS:
				fragment = (SimpleSearchFragment) SimpleSearchFragment.instantiate(context, SearchGameFragment.class.getName());
				items.put(2, fragment);
				((SearchGameFragment) fragment).setListener(gameCallback);
				break;
			// Any other index yields a channel fragment stored under key 0, with no listener set.
			default:
				fragment = (SimpleSearchFragment) SimpleSearchFragment.instantiate(context, SearchChannelFragment.class.getName());
				items.put(0, fragment);
				break;
		}
		// Each newly created fragment gets the search text as arguments, so the text is still
		// there when the fragment is recreated.
		Bundle arg = new Bundle();
		arg.putString("com.ixnevio.SEARCH", searchString);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public int getCount() {
		return tabCount;
	}

	public SimpleSearchFragment getFragment(int pos) {
		return items.get(pos);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every fragment when notifyDataSetChanged
		// is called.
		return PagerAdapter.POSITION_NONE;
	}

	public void setChannelCallback(SearchChannelFragment.Callbacks channelCallback) {
		this.channelCallback = channelCallback;
	}

	public void setVideoCallback(SearchVideoFragment.Callbacks videoCallback) {
		this.videoCallback = videoCallback;
	}

	public void setGameCallback(SearchGameFragment.Callbacks gameCallback) {
		this.gameCallback = gameCallback;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass returns the fragment it already holds for this position, or calls getItem
		// to make one.
		SimpleSearchFragment fragment = (SimpleSearchFragment) super.instantiateItem(container, position);
		switch (position) {
			case CHANNEL_POS:
				items.put(0, fragment);
				((SearchChannelFragment) fragment).setListener(channelCallback);
				break;
			case VIDEO_POS:
				items.put(1, fragment);
				((SearchVideoFragment) fragment).setListener(videoCallback);
				break;
			case GAME_POS:
				items.put(2, fragment);
				((SearchGameFragment) fragment).setListener(gameCallback);
				break;
		}

		return fragment;
	}

}
