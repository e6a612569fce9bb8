/*
 * Shows channel search results in a list and passes a tapped channel to the host through the
 * Callbacks set with setListener. prepareList either builds a SearchChannelListAdapter over the
 * channels the Searcher singleton already holds, or, when it holds none, asks the Searcher to run
 * a channel search for this fragment. The adapter is wired to the Searcher's channel API, its
 * channel observer and the Searcher itself as semaphore. The list divider is styled on every call.
 */
package com.ixnevio.azubutv.screens.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.search.adapters.SearchChannelListAdapter;
import com.ixnevio.azubutv.screens.search.logic.SearchType;
import com.ixnevio.azubutv.screens.search.logic.Searcher;
import com.ixnevio.azubutv.screens.search.logic.SemaphoredAdapter;
import com.ixnevio.azubutv.screens.search.logic.SimpleSearchFragment;
import com.ixnevio.azubutv.screens.search.thumbnail.ChannelListItem;

import java.util.ArrayList;

/**
 * Search results fragment for channels.
 * Serves as a mediator between fragment leaf and hosting/holding activity.
 */
public class SearchChannelFragment extends SimpleSearchFragment {
    public static final String TAG = SearchChannelFragment.class.getSimpleName();

    private Callbacks listener;
    /**
     * Each row's tag holds its ChannelListItem; untagged rows are ignored, and the host's listener
     * must be set before the first tap.
     */
    protected AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(
                AdapterView<?> parent,
                View view,
                int position,
                long id) {

            // when a thumnail clicked
            ChannelListItem selection = (ChannelListItem) view.getTag();
            if (selection != null) {
                ChannelDTO channelDTO = selection.getInfo();
                listener.onItemSelected(channelDTO);
            }
        }
    };

    public SearchChannelFragment(){

    }

    @Override
    public void prepareList(boolean newSearch, SearchType item) {
        // A null list means no channel result is held yet; an empty list still builds an adapter
        // and may show the no-results toast.
        ArrayList<ChannelDTO> videos = Searcher.getInstance().getChannels();
        if (videos != null) {
            showEmptyResultMessage(videos, item);
            // A new adapter replaces the list's previous one on each call with held results; the
            // SemaphoredAdapter cast below relies on SearchChannelListAdapter implementing it.
            adapter = new SearchChannelListAdapter(videos, container.getContext(),
                    Searcher.getInstance().getChannelApi(), handler, getProgressShower(), 20, null);
            ((SearchChannelListAdapter) adapter)
                    .setListObserver(Searcher.getInstance().getChannelObserver());
            ((SemaphoredAdapter) adapter).setSemaphore(Searcher.getInstance());
            list.setAdapter(adapter);
            list.setOnItemClickListener(clickListener);

        } else {
            // No adapter is built on this path; the divider is still set up below.
            Searcher.getInstance().makeSearchChannel(this, loadAllInBackground);
        }
        setUpDivider();
}

    private void showEmptyResultMessage(ArrayList<ChannelDTO> videos, SearchType item){
        // The toast appears only when the fragment is visible to the user, the requested type is
        // CHANNEL and the list is empty; the null check on item comes first, so equals is never
        // reached with a null item.
        if(getUserVisibleHint() && item !=null && (videos.size() == 0) &item.equals(SearchType.CHANNEL)){
            Context context = Container.getInstance().getContext();
            Toast toast = Toast.makeText(context, R.string.no_results_msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    private void setUpDivider(){
        Context context = Container.getInstance().getContext();
        // Divider height of 4 in the search-line color.
        setDividerLine(4, context.getResources().getColor(R.color.search_lines));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public Callbacks getListener() {
        return listener;
    }

    public void setListener(Callbacks listener) {
        this.listener = listener;
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement, to provide communication between fragment and host-activity
     *
     */
    public interface Callbacks {
        /**
         * Called with the ChannelDTO taken from the tapped row's ChannelListItem.
         */
        void onItemSelected(ChannelDTO channelDto);
    }

}
