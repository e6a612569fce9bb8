/*
 * Builds the channel list screen. onCreateView inflates the layout, records the screen code as the
 * last screen, and finds the action bar and recycler view. onActivityCreated then creates a
 * ChannelListView and a ChannelListPresenter, registers both on the event bus and builds the
 * action bar. The carousel header position is written into the fragment's arguments in onStop and
 * read back the next time onActivityCreated runs, so the carousel is restored when the fragment
 * returns. Both listeners are unregistered from the event bus in onDestroyView.
 */
package com.ixnevio.azubutv.screens.channels;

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
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBarFactory;

public class ChannelListFragment extends IxnevioFragment {

    /**
     * Key of the nested bundle inside the arguments that holds the carousel position saved by
     * onStop.
     */
    private static final String HEADER_POSITION = "channel_list_fragment_header_position";
    private ChannelListPresenter listPresenter;
    private RecyclerView recyclerView;
    private ChannelListView channelListView;
    private ChannelListLayoutHelper layoutHelper;
    View view;
    Bundle savedInstanceState;
    private NavigationController navigationController;
    private IxnevioActionBar actionBar;
    private IxnevioActionBarFactory actionBarFactory;
    private ActionBarCastButtonView actionBarCastButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((IxnevioTvActivity) getActivity()).screenCode = "Channels";
        Container.getInstance().getPrefManager().setLastScreen(((IxnevioTvActivity) getActivity()).screenCode);
        view = inflater.inflate(R.layout.channel_list_fragment, container, false);
        actionBar = (IxnevioActionBar) view.findViewById(R.id.ixnevio_action_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.channel_rv);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity is cast to NavigationActivity, IxnevioActivity and IxnevioTvActivity
        // in this class, so any other host throws ClassCastException.
        navigationController = ((NavigationActivity) getActivity()).getNavigationController();

        actionBar.setEventBus(((IxnevioActivity) getActivity()).getEventBus());
        actionBarFactory = new IxnevioActionBarFactory(actionBar);

        layoutHelper = new ChannelListLayoutHelper(Container.getInstance().getContext());

        Bundle positionBundle = null;

        // A position saved by onStop is passed on, but ChannelListView uses it only when
        // savedInstanceState is null; with neither, the view uses its default start position.
        if (getArguments() != null && getArguments().getBundle(HEADER_POSITION) != null) {
            positionBundle = getArguments().getBundle(HEADER_POSITION);
        }

        channelListView = new ChannelListView(
                recyclerView, layoutHelper, getFragmentManager(), getEventBus(), savedInstanceState, positionBundle
        );

        listPresenter = new ChannelListPresenter(channelListView, getEventBus(), navigationController, getArguments(), savedInstanceState);

        // Registration happens after both objects exist; the presenter constructor has already
        // pushed the dropdown items and the list service into the view.
        getEventBus().register(channelListView);
        getEventBus().register(listPresenter);

        initActionBar();
    }

    /**
     * Does nothing when called before onActivityCreated, because the factory is still null then.
     */
    public void initActionBar() {
        if (actionBarFactory != null) {
            actionBarFactory.createActionBar(((IxnevioTvActivity) getActivity()).screenCode);
        }
    }

    @Override
    public void onStop() {
        // The position goes into the arguments bundle, which survives on the fragment instance, so
        // it also covers returning from the back stack where no savedInstanceState is delivered.
        // It is skipped when the fragment has no arguments.
        Bundle bundle = new Bundle();
        // Assumes onActivityCreated has already run, since channelListView is only set there.
        bundle.putInt(ChannelListView.CHANNELS_CAROUSEL_POSITION, channelListView.getHeaderPosition());
        if (getArguments() != null) {
            getArguments().putBundle(HEADER_POSITION, bundle);
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Guards the case where the view was destroyed before onActivityCreated created the
        // listeners.
        if (channelListView != null) {
            getEventBus().unregister(channelListView);
            getEventBus().unregister(listPresenter);
        }
        super.onDestroyView();
    }
}
