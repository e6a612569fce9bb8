/*
 * Lists user profiles found by the Searcher singleton. If Searcher already holds profiles,
 * prepareList wraps them in an adapter; otherwise it starts a profile search and passes this
 * fragment in. A row click forwards the profile stored in that row's tag to the host activity.
 */
package com.ixnevio.azubutv.screens.search;

import android.view.View;
import android.widget.AdapterView;

import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.screens.search.adapters.SearchProfileListAdapter;
import com.ixnevio.azubutv.screens.search.logic.SearchType;
import com.ixnevio.azubutv.screens.search.logic.Searcher;
import com.ixnevio.azubutv.screens.search.logic.SemaphoredAdapter;
import com.ixnevio.azubutv.screens.search.logic.SimpleSearchFragment;
import com.ixnevio.azubutv.screens.search.thumbnail.ProfileListItem;

import java.util.ArrayList;

public class SearchProfileFragment extends SimpleSearchFragment {
	public interface Callbacks {

		/**
		 * The host activity must implement this, since clickListener casts getActivity() to it.
		 */
		public void onItemSelected(final UserProfileDTO profileItem);
	}

	protected AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent,
								final View view, final int position,
								final long id) {
			final ProfileListItem channelInfo = (ProfileListItem) view
					.getTag();
			// Rows whose tag is not set are ignored.
			if (channelInfo != null) {
				((Callbacks) getActivity())
						.onItemSelected(channelInfo.getInfo());
			}
		}
	};

	@Override
	public void prepareList(final boolean isNewSearch, final SearchType item) {
		final ArrayList<UserProfileDTO> videos = Searcher
				.getInstance().getProfiles();
		if (videos != null) {
			// The adapter gets Searcher's profile API, this fragment's handler and its progress
			// shower, along with the current profile list.
			adapter = new SearchProfileListAdapter(videos, container
					.getContext(), Searcher.getInstance().getProfileApi(),
					handler, getProgressShower(), 20, null);
			((SearchProfileListAdapter) adapter).setListObserver(Searcher
					.getInstance().getProfileObserver());
			((SemaphoredAdapter) adapter).setSemaphore(Searcher.getInstance());
			list.setAdapter(adapter);
			list.setOnItemClickListener(clickListener);
		} else {
			// No profiles are held yet, so a profile search starts with this fragment and the
			// loadAllInBackground flag.
			Searcher.getInstance().makeSearchProfile(this, loadAllInBackground);
		}
	}
}
