/*
 * Hosts the games grid screen. In onCreateView it records "Games" as the activity's screen code
 * and as the last screen in preferences, then sets up the action bar on the activity's event bus.
 * It then creates a GameListLayoutHelper and a GamesListView on the same RecyclerView, sharing the
 * fragment's own event bus between them. A tap on a game is passed to the NavigationController,
 * which is fetched later in onActivityCreated.
 */
package com.ixnevio.azubutv.screens.games;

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
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBarFactory;

public class GamesListFragment extends IxnevioFragment{
    private static final String TAG = GamesListFragment.class.getSimpleName();
    private GameListLayoutHelper layoutHelper;
    private GamesListView listView;
    private RecyclerView recyclerView;
    private ActionBarCastButtonView actionBarCastButton;
    private NavigationController navigationController;
    private IxnevioActionBar actionBar;
    public IxnevioActionBarFactory actionBarFactory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((IxnevioTvActivity)getActivity()).screenCode = "Games";
        Container.getInstance().getPrefManager().setLastScreen(((IxnevioTvActivity)getActivity()).screenCode);
        View view = inflater.inflate(R.layout.game_list_fragment, container, false);
        actionBar = (IxnevioActionBar) view.findViewById(R.id.ixnevio_action_bar);
        actionBar.setEventBus(((IxnevioActivity)getActivity()).getEventBus());
        actionBarFactory = new IxnevioActionBarFactory(actionBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.games_list_rv);
        // The layout helper must exist before the list view, which reads its column count and
        // margins when it is constructed.
        layoutHelper = new GameListLayoutHelper(recyclerView, getEventBus());
        listView = new GamesListView(recyclerView, layoutHelper, getEventBus(), savedInstanceState);
        listView.setListener(new GamesListView.OnItemClickListener() {
            @Override
            public void onGameItemClicked(CategoryDTO categoryDTO) {
                // navigationController is assigned in onActivityCreated, which the fragment
                // lifecycle runs after this method, so this callback relies on that call having
                // happened before a tap.
                navigationController.navigateToGame(categoryDTO);
            }
        });
        initActionBar();
        return view;
    }

    public void initActionBar() {
        // The null check only matters if this public method is called before onCreateView has
        // created the factory.
        if (actionBarFactory != null) {
            actionBarFactory.createActionBar(((IxnevioTvActivity)getActivity()).screenCode);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a NavigationActivity, an IxnevioTvActivity and an IxnevioActivity,
        // or the casts fail.
        navigationController = ((NavigationActivity) getActivity()).getNavigationController();
    }
}
