/*
 * Shows video search results from the shared Searcher in a list and reports a tapped video through
 * the Callbacks listener. prepareList reuses Searcher's cached video list when one exists.
 * Otherwise it asks Searcher to run the video search, passing in this fragment.
 */
package com.ixnevio.azubutv.screens.search;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.search.adapters.SearchVideoListAdapter;
import com.ixnevio.azubutv.screens.search.logic.SearchType;
import com.ixnevio.azubutv.screens.search.logic.Searcher;
import com.ixnevio.azubutv.screens.search.logic.SemaphoredAdapter;
import com.ixnevio.azubutv.screens.search.logic.SimpleSearchFragment;
import com.ixnevio.azubutv.screens.search.thumbnail.VideoListItem;

import java.util.ArrayList;

public class SearchVideoFragment extends SimpleSearchFragment {
    public static final String TAG = SearchVideoFragment.class.getSimpleName();

    private Callbacks listener;

    /**
     * Each row's tag holds its VideoListItem, and rows without one are ignored. setListener must
     * be called before the first tap, because listener is used without a null check.
     */
    protected AdapterView.OnItemClickListener vodClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            VideoListItem selectedView = (VideoListItem) view.getTag();
            if (selectedView != null) {
                VideoDTO videoDTO = selectedView.getInfo();
                listener.onItemSelected(videoDTO);
            }
        }
    };

    @Override
    public void prepareList(boolean forceCached, SearchType item) {
        ArrayList<VideoDTO> temp = Searcher.getInstance().getVideos();
        if (temp != null) {
            showEmptyResultMessage(temp, item);
            adapter = new SearchVideoListAdapter(temp, container.getContext(), Searcher.getInstance().getVideoApi(),
                    handler, 20, getProgressShower());
            ((SearchVideoListAdapter) adapter).setListObserver(Searcher.getInstance().getVideoObserver());
            ((SemaphoredAdapter) adapter).setSemaphore(Searcher.getInstance());
            list.setAdapter(adapter);
            list.setOnItemClickListener(vodClickListener);
        } else {
            // With no list yet, the search is started instead and no adapter is set on this path.
            Searcher.getInstance().makeSearchVideo(this, loadAllInBackground);
        }

        // Runs on both paths, so the divider is styled even before any results exist.
        setUpDivider();
    }

    private void showEmptyResultMessage(ArrayList<VideoDTO> temp, SearchType item) {
        // The toast appears only when this page is visible to the user, the list is empty and the
        // search type is VOD, so hidden tabs stay silent.
        if (getUserVisibleHint() && item != null) {
            if (temp.size() == 0 & item.equals(SearchType.VOD)) {
                Toast toast = Toast.makeText(Container.getInstance().getContext(), R.string.no_results_msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    private void setUpDivider() {
        Context context = Container.getInstance().getContext();
        setDividerLine(5, context.getResources().getColor(R.color.search_lines));
    }

    public void setListener(Callbacks listener) {
        this.listener = listener;
    }

    /**
     * A callback interface that is notified of item selections.
     */
    public interface Callbacks {

        void onItemSelected(VideoDTO videoDTO);

    }
}
