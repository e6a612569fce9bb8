/*
 * Holds a search list screen: it inflates the search_list layout, finds its RecyclerView and
 * builds a CompoundListAdapterConnector on it. Subclasses call recreateAdapter to tear down the
 * current compound adapter. The new one it builds also holds the channelList content section.
 */
package com.ixnevio.azubutv.screens.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.contentlists.adapter.CompoundListAdapterConnector;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.EndlessListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.FooterLogoAdapter;

import de.greenrobot.event.EventBus;

public class SearchViewNewBase {

    protected final RecyclerView recyclerView;

    /**
     * Replaced on every recreateAdapter call, so subclasses must not keep an old reference.
     */
    protected CompoundListAdapterConnector compoundAdapter;
    protected View view ;
    /**
     * Null until the first recreateAdapter call, then a new instance after each one.
     */
    protected EndlessListAdapter channelList;
    private boolean firstStart = true;

    protected SearchLayoutHelper layoutHelper;
    private SearchVideoViewNew.OnItemClickListener listener;
    private EventBus eventBus;
    private Bundle savedInstanceState;

    public SearchViewNewBase(Context context, SearchLayoutHelper layoutHelper, EventBus eventBus,
                         Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.search_list, null);
        this.layoutHelper = layoutHelper;
        this.eventBus = eventBus;
        this.savedInstanceState = savedInstanceState;

        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        compoundAdapter = createAdapter(eventBus, savedInstanceState);
    }

    private CompoundListAdapterConnector createAdapter(
            EventBus eventBus, Bundle savedInstanceState) {
        // createAdapter both assigns this field and returns it.
        compoundAdapter = CompoundListAdapterConnector.create(recyclerView, 1,
                eventBus, savedInstanceState);

        // the content list is only added once the adapter is recreated
        if (!firstStart) {
            channelList = new EndlessListAdapter();
            compoundAdapter.addLast(channelList);
        }

        // Added last, so the footer always stays below the content list whenever there is one.
        FooterLogoAdapter footer = new FooterLogoAdapter();
        compoundAdapter.addLast(footer);

        // Flipped after the first build, so the constructor's adapter holds only the footer, and
        // every later one holds content plus footer.
        firstStart = false;

        return compoundAdapter;
    }

    protected void recreateAdapter() {
        // The old adapter is cleared and destroyed before its replacement is created on the same
        // RecyclerView.
        compoundAdapter.clear();
        compoundAdapter.onDestroy();
        compoundAdapter = createAdapter(eventBus, savedInstanceState);
    }

    public View getView() {
        return view;
    }
}
