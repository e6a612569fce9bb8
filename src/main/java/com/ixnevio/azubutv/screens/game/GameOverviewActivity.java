/*
 * Screen that shows the content list for one game category, with a back-style action bar, a search
 * drawer, a cast button and cast tooltips. The category comes from the launching intent, or from
 * the saved state after re-creation. It is saved again in onSaveInstanceState. onCreate wires the
 * pieces in a fixed order: the layout must be set before views are looked up, and the category and
 * navigation manager must exist before the action bar, search, list view and presenter that use
 * them. The list view, presenter and tooltip controller communicate through the activity's event
 * bus. The activity itself listens on the action bar's bus for back and search clicks.
 */
package com.ixnevio.azubutv.screens.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.navigation.GameOverviewNavigationManager;
import com.ixnevio.azubutv.screens.channel.tooltip.ToolTipGameController;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.screens.search.SearchManager;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.events.AbBackButtonClickEvent;
import com.ixnevio.azubutv.widgets.actionbar.events.AbSearchButtonClickEvent;

public class GameOverviewActivity extends IxnevioTvActivity {
    private static final String TAG = GameOverviewActivity.class.getSimpleName();

    public static final String KEY_CATEGORY = TAG + "_category";

    private GamesOverviewLayoutHelper layoutHelper;
    private GameOverviewNavigationManager navigationManager;

    private RecyclerView recyclerView;
    private GameOverviewView listView;
    private GameOverviewPresenter listPresenter;

    private CategoryDTO selectedGame;
    private SearchManager searchManager;
    private ActionBarCastButtonView actionBarCastButton;
    private ToolTipGameController toolTipController;

    /**
     * Builds the only intent form this screen reads. The category is stored under KEY_CATEGORY,
     * which initArguments reads back.
     */
    public static Intent getCallingIntent(final Context context, final CategoryDTO model) {
        Intent intent = new Intent(context, GameOverviewActivity.class);
        intent.putExtra(KEY_CATEGORY, model);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenCode = "Game";

        setContentView(R.layout.game_overview);

        navigationManager = new GameOverviewNavigationManager(this);
        layoutHelper = new GamesOverviewLayoutHelper(this);

        // Must run before initActionBar and before the list view and presenter are created,
        // because all of them use selectedGame.
        initArguments(savedInstanceState);
        initActionBar();
        // The cast button must exist before initCastToolTips, which hands it to the tooltip
        // controller.
        actionBarCastButton = ActionBarCastButtonView.create(getIxnevioActionBar(), getEventBus(), true);
        getCast().enableMiniController();
        // The search manager is created here, so it exists before initCastToolTips and
        // onSaveInstanceState use it.
        initSearch(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.game_overview_rv);
        listView = new GameOverviewView(recyclerView, layoutHelper, getEventBus(), selectedGame, savedInstanceState);
        listPresenter = new GameOverviewPresenter(listView, getEventBus(), navigationManager, selectedGame, savedInstanceState);

        // The view and presenter only receive bus events after they are registered here.
        getEventBus().register(listView);
        getEventBus().register(listPresenter);

        initCastToolTips();
    }

    private void initCastToolTips() {
        toolTipController = new ToolTipGameController(this, actionBarCastButton, searchManager);
        getEventBus().register(toolTipController);
    }

    private void initArguments(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // After re-creation the saved copy takes priority over the original intent extra.
            selectedGame = (CategoryDTO) savedInstanceState.get(KEY_CATEGORY);
        } else {
            selectedGame = (CategoryDTO) getIntent().getSerializableExtra(KEY_CATEGORY);
        }
    }

    private void initActionBar() {
        final IxnevioActionBar actionBar = getIxnevioActionBar();
        actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);
        // selectedGame must be non-null here. A category missing from both the intent and the
        // saved state makes this call fail.
        actionBar.setMiddleText(selectedGame.getName().toUpperCase());
        // The activity subscribes to the action bar's own bus, which delivers the back and search
        // click events handled below.
        actionBar.getEventBus().register(this);
    }

    private void initSearch(final Bundle savedInstanceState) {
        final DrawerLayout searchDrawer = (DrawerLayout) findViewById(R.id.main_search_drawer);
        searchManager = new SearchManager(searchDrawer, getSupportFragmentManager(), getEventBus(), (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), savedInstanceState);
        searchManager.setNavigationController(navigationManager);
        searchManager.init();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // The search state and the category are written before super, into the same bundle that
        // onCreate later receives.
        searchManager.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CATEGORY, selectedGame);
        super.onSaveInstanceState(outState);
    }

    public void onEvent(final AbBackButtonClickEvent event) {
        onBackPressed();
    }

    public void onEvent(final AbSearchButtonClickEvent event) {
        searchManager.showSearch();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the left-to-right exit animation on every finish, including when the back button
        // event calls onBackPressed.
        overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }
}
