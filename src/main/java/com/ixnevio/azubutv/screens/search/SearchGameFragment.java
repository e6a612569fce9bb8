/*
 * Shows game category search results in a list and passes a tapped category to the host through
 * the Callbacks set with setListener. prepareList builds a SearchGameListAdapter over the
 * categories the Searcher singleton already holds, wiring in its category API, loaded observer and
 * the Searcher as semaphore, or asks the Searcher to run a category search for this fragment when
 * it holds none. Either way the list divider is styled afterwards.
 */
package com.ixnevio.azubutv.screens.search;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.search.adapters.SearchGameListAdapter;
import com.ixnevio.azubutv.screens.search.logic.SearchType;
import com.ixnevio.azubutv.screens.search.logic.Searcher;
import com.ixnevio.azubutv.screens.search.logic.SemaphoredAdapter;
import com.ixnevio.azubutv.screens.search.logic.SimpleSearchFragment;
import com.ixnevio.azubutv.screens.search.thumbnail.GameListItem;

import java.util.ArrayList;

/**
 * Search results fragment for games (categories).
 * Serves as a mediator between fragment leaf and hosting/holding activity.
 */
public class SearchGameFragment extends SimpleSearchFragment {
    public static final String TAG = SearchGameFragment.class.getSimpleName();

    private Callbacks listener;

     /**
      * Rows are identified by the GameListItem in their tag; untagged rows are ignored, and
      * setListener must be called before the first tap.
      */
     protected AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(
                AdapterView<?> parent,
                View view,
                int position,
                long id) {

            // when a thumnail clicked
            GameListItem selection = (GameListItem) view.getTag();
            if (selection != null) {
                CategoryDTO categoryDTO = selection.getInfo();
                listener.onItemSelected(categoryDTO);
            }
        }
    };

    @Override
    public void prepareList(boolean newSearch, SearchType item) {
        // A null list means no category result is held yet; an empty list still gets an adapter
        // and may show the no-results toast.
        ArrayList<CategoryDTO> categories = Searcher.getInstance().getCategories();
        if (categories != null) {
            showEmptyResultMessage(categories, item);
            // A new adapter replaces the list's old one on every call with held results; the
            // SemaphoredAdapter cast below relies on SearchGameListAdapter implementing it.
            adapter = new SearchGameListAdapter(categories, container.getContext(),
                    Searcher.getInstance().getCategoryApi(), handler, getProgressShower(), 20, null);
            ((SearchGameListAdapter) adapter)
                    .setListObserver(Searcher.getInstance().getCategoryLoadedObserver());
            ((SemaphoredAdapter) adapter).setSemaphore(Searcher.getInstance());
            list.setAdapter(adapter);
            list.setOnItemClickListener(clickListener);

        } else {
            Searcher.getInstance().makeSearchCategory(this, loadAllInBackground);
        }
        setUpDivider();
    }

    private void showEmptyResultMessage(ArrayList<CategoryDTO> categories, SearchType item){
        // The toast shows only if the fragment is visible, the requested type is CATEGORY and
        // there are no categories; the null check on item comes first.
        if(getUserVisibleHint() && item !=null && (categories.size() == 0) &item.equals(SearchType.CATEGORY)){
            Context context = Container.getInstance().getContext();
            Toast toast = Toast.makeText(context, R.string.no_results_msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    private void setUpDivider(){
        Context context = Container.getInstance().getContext();
        // Divider height of 4 using the search-line color.
        setDividerLine(4, context.getResources().getColor(R.color.search_lines));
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
         * Receives the CategoryDTO of the tapped row.
         */
        void onItemSelected(CategoryDTO categoryDto);
    }

}
