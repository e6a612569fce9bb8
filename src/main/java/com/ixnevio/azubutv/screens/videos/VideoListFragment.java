/*
 * Hosts the videos list screen. It inflates the shared channel list layout, and once the activity
 * exists it builds the layout helper, the list view and its presenter, registers the view on the
 * event bus and sets up the action bar. The header carousel position is saved into the fragment's
 * arguments on stop and handed back to the view when it is rebuilt. The host activity is cast to
 * IxnevioTvActivity, NavigationActivity and IxnevioActivity, so it must be all three.
 */
package com.ixnevio.azubutv.screens.videos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.NavigationActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.screens.videos.adapter.VideoListHeaderAdapter;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBarFactory;

public class VideoListFragment extends IxnevioFragment {

    private static final String HEADER_POSITION = "video_list_fragment_header_position";

    View view;
    private RecyclerView recyclerView;
    private IxnevioActionBar actionBar;
    private IxnevioActionBarFactory actionBarFactory;
    private ActionBarCastButtonView actionBarCastButton;
    private VideoLayoutHelper layoutHelper;
    private NavigationController navigationController;
    private VideoListPresenter listPresenter;
    private VideoListView listView;
    private VideoListHeaderAdapter videoListHeaderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((IxnevioTvActivity)getActivity()).screenCode = "Videos";
        // Saves this screen as the last one shown, using the code just set on the activity.
        Container.getInstance().getPrefManager().setLastScreen(((IxnevioTvActivity)getActivity()).screenCode);
        // The recycler and action bar found here are used only later, in onActivityCreated.
        view = inflater.inflate(R.layout.channel_list_fragment, container, false);
        actionBar = (IxnevioActionBar) view.findViewById(R.id.ixnevio_action_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.channel_rv);
        return view;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        navigationController = ((NavigationActivity) getActivity()).getNavigationController();
        actionBar.setEventBus(((IxnevioActivity) getActivity()).getEventBus());

        actionBarFactory = new IxnevioActionBarFactory(actionBar);
        layoutHelper = new VideoLayoutHelper(Container.getInstance().getContext());
        Bundle headerPosition = null;
        // Present only when an earlier onStop stored it into these same arguments.
        if (getArguments() != null && getArguments().getBundle(HEADER_POSITION) != null) {
            headerPosition = getArguments().getBundle(HEADER_POSITION);
        }
        listView = new VideoListView(recyclerView, layoutHelper, getEventBus(), getFragmentManager(), savedInstanceState, headerPosition);
        listPresenter = new VideoListPresenter(listView, navigationController, savedInstanceState);
        // This registration is paired with the unregister in onDestroyView.
        getEventBus().register(listView);

        initActionBar();
    }

    public void initActionBar () {
        // The factory is null until onActivityCreated has run, so an earlier call does nothing.
        if (actionBarFactory != null) {
            actionBarFactory.createActionBar(((IxnevioTvActivity)getActivity()).screenCode);
        }
    }

    @Override
    public void onStop() {
        // The carousel position is nested in its own bundle under HEADER_POSITION, the key
        // onActivityCreated reads it back from.
        Bundle headerPosition = new Bundle();
        headerPosition.putInt("videos_carousel_position", listView.getHeaderPosition());
        // If the fragment was created without arguments, the position is not kept.
        if (getArguments() != null) {
            getArguments().putBundle(HEADER_POSITION, headerPosition);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Guards against the view being destroyed before onActivityCreated assigned listView.
        if (listView != null) {
            getEventBus().unregister(listView);
        }
        super.onDestroyView();
    }
}
