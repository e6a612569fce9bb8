/*
 * Hosts the game overview screen for one category. It inflates the layout and resolves which
 * CategoryDTO to show, then wires a GameOverviewView around the RecyclerView and a
 * GameOverviewPresenter that drives it, both sharing the fragment's event bus. The category comes
 * from saved instance state first and from fragment arguments otherwise; without one the screen
 * navigates to the games list. onActivityCreated must keep its order: the navigation controller
 * has to exist before argument checks may navigate, and the category must be resolved before the
 * view, presenter and action bar are built.
 */
package com.ixnevio.azubutv.screens.game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.navigation.Screen;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBarFactory;

public class GameOverviewFragment extends IxnevioFragment {
    private static final String TAG = GameOverviewFragment.class.getSimpleName();
    /**
     * Used only for saved instance state, while incoming arguments are read under "CategoryDTO".
     */
    public static final String KEY_CATEGORY = TAG + "_category";

    private MainActivity activity;
    private NavigationController navigationController;
    private IxnevioActionBar actionBar;
    private View rootView;

    private GamesOverviewLayoutHelper layoutHelper;

    private GameOverviewPresenter listPresenter;
    private GameOverviewView listView;

    private RecyclerView recyclerView;
    private ActionBarCastButtonView actionBarCastButton;

    private CategoryDTO selectedGame;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.game_overview, container, false);
        actionBar = ((IxnevioActionBar) rootView.findViewById(R.id.ixnevio_action_bar));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (MainActivity) getActivity();
        // Set here because initActionBar later reads screenCode back when creating the action bar.
        activity.screenCode = "Game Overview";

        activity.getCast().enableMiniController();
        navigationController = activity.getNavigationController();

        initArguments(savedInstanceState);
        initGameOverview(savedInstanceState);
        initActionBar();
    }

    private void initGameOverview(Bundle savedInstanceState) {
        layoutHelper = new GamesOverviewLayoutHelper(activity.getApplicationContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.game_overview_rv);
        listView = new GameOverviewView(recyclerView, layoutHelper, eventBus, selectedGame, savedInstanceState);

        listPresenter = new GameOverviewPresenter(listView, eventBus, navigationController, selectedGame, savedInstanceState);
        // Registered so that bus events, including lifecycle events, reach its onEvent methods.
        eventBus.register(listPresenter);
    }

    private void initArguments(Bundle savedInstanceState) {
        // Saved state is checked first, so after recreation the category written by
        // onSaveInstanceState is used.
        if (savedInstanceState != null) {
            selectedGame = (CategoryDTO) savedInstanceState.getSerializable(KEY_CATEGORY);
        } else if (getArguments() != null) {
            selectedGame = (CategoryDTO) getArguments().getSerializable("CategoryDTO");
        }

        // With no category from either source, the user is sent to the games screen.
        if (selectedGame == null) {
            navigationController.navigateTo(Screen.GAMES);
        }
    }

    public void initActionBar() {
        actionBar.setEventBus(activity.getEventBus());
        IxnevioActionBarFactory actionBarFactory = new IxnevioActionBarFactory(actionBar);
        // The same null check repeats here, so no title is built from a missing category.
        if (selectedGame == null) {
            navigationController.navigateTo(Screen.GAMES);
        } else  {
            actionBarFactory.createActionBar(((IxnevioTvActivity) getActivity()).screenCode, selectedGame.getName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under KEY_CATEGORY so that initArguments can restore it after recreation.
        outState.putSerializable(KEY_CATEGORY, selectedGame);
        super.onSaveInstanceState(outState);
    }
}
