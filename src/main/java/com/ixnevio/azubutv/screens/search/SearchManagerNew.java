/*
 * Runs a left-hand search drawer that holds a three-page pager of channel, video and game results.
 * Each page has a presenter whose updates are enabled only while the drawer is shown. init passes
 * whatever navigationController is set at that moment to the presenters, and it must run before
 * showSearch, since every other method uses the views it looks up. showSearch opens and locks the
 * drawer, restores the saved text and tab from PrefManager and posts SearchOverlayShowEvent;
 * closeSearch reverses this and writes the text and tab back. A keyboard search stores the new
 * query, asks SearchResultProvider for totals and resets every list.
 */
package com.ixnevio.azubutv.screens.search;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayHideEvent;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayShowEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.animation.DepthPageTransformer;
import com.ixnevio.azubutv.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchManagerNew implements View.OnClickListener {

	private static final String TAG = SearchManager.class.getSimpleName();

	private static final String SELECTED_TAB = "search_manager_selected_tab";
	private static final String SEARCH_KEY = "search_text";

	/**
	 * Tab buttons in pager order, so index i is both button i and page i; onPageSelected and
	 * toggleSelection rely on this mapping.
	 */
	private List<Button> list;

	private InputMethodManager imm;
	private AutoCompleteTextView editSearch;
	private ViewPager viewPager;
	private TextView cancelBtn;
	private ImageButton clearBtn;
	private DrawerLayout drawerLayout;

	private SearchPagerAdapterNew pagerAdapter;

	private boolean isSearchOpened;

	/**
	 * Index of the highlighted tab. It is read from PrefManager in init and showSearch, changed by
	 * toggleSelection and written back in closeSearch.
	 */
	private int selected = 0;

	private NavigationController navigationController;
	private int currentPage;
	private String searchString;
	private PrefManager prefManager = Container.getInstance().getPrefManager();
	/**
	 * The last query actually submitted, which makeSearch compares against to skip repeats. Field
	 * initializers run in declaration order, so prefManager is already set when this line runs.
	 */
	private String submittedSearchText = prefManager.getSearchText();
	private SearchPagerAdapterNew.SearchScreenViewFactory searchScreenViewFactory;
	private SearchChannelListPresenter searchChannelListPresenter;
	private SearchVideoListPresenter searchVideoListPresenter;
	private SearchGameListPresenter searchGameListPresenter;
	private FragmentManager fragmentManager;

	private SearchLayoutHelper layoutHelper;
	private final EventBus eventBus;
	private Bundle state;


	public SearchManagerNew(
			final DrawerLayout drawerLayout,
			final EventBus eventBus,
			final InputMethodManager imm, final Bundle state) {
		this.drawerLayout = drawerLayout;
		this.eventBus = eventBus;
		this.imm = imm;
		this.state = state;
		if (prefManager.getSearchText() != null) {
			searchString = prefManager.getSearchText();
		}
		// Registered here, so back presses are intercepted from construction on, whether or not
		// init has run.
		registerBackPressListener();
	}

	private void restoreState(final Bundle state) {
		return;
	}

	private void saveState(final Bundle state) {
		return;
	}

	public void showSearch() {
		// The presenters are disabled at the end of init and again in closeSearch, so they update
		// only while the drawer is visible.
		enableUpdates();

		drawerLayout.openDrawer(Gravity.LEFT);
		// Locked open so the drawer can't be swiped shut; within this class, only closeSearch
		// closes and relocks it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
		editSearch.setText(prefManager.getSearchText());
		selected = prefManager.getSearchTabPos();
		// The keyboard appears one second later, through showKeyboardTask.
		showKeyboard();
		isSearchOpened = true;

		Container.getInstance().getLostConnectivityErrorShower().onNetworkError();
		eventBus.post(new SearchOverlayShowEvent());
	}

	private void enableUpdates() {
		searchChannelListPresenter.enableUpdates();
		searchVideoListPresenter.enableUpdates();
		searchGameListPresenter.enableUpdates();
	}

	private void disableUpdates() {
			searchChannelListPresenter.disableUpdates();
			searchVideoListPresenter.disableUpdates();
			searchGameListPresenter.disableUpdates();
		}

	/**
	 * The order matters. layoutHelper must exist before initViews, which passes it to the page
	 * factory. initViews must run before initPager, which needs the factory built in
	 * initPagerViews. Updates end disabled because the drawer starts closed.
	 */
	public void init() {
		final Context context = Container.getInstance().getContext();
		// Must be read before initViews highlights list.get(selected); a stored position outside
		// 0..2 would throw there.
		selected = prefManager.getSearchTabPos();
		layoutHelper = new SearchLayoutHelper(context);
		initViews();
		initPager();
		editSearch.setText(prefManager.getSearchText());
		disableUpdates();
	}

	private void initViews() {
		list = new ArrayList<Button>();
		list.add((Button) drawerLayout.findViewById(R.id.search_type_btn_0));
		list.add((Button) drawerLayout.findViewById(R.id.search_type_btn_1));
		list.add((Button) drawerLayout.findViewById(R.id.search_type_btn_2));
		for (int i = 0; i < list.size(); i++) {
			final View v = list.get(i);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
		if (list.get(selected) != null) {
			list.get(selected).setSelected(true);
		}
		cancelBtn = (TextView) drawerLayout
				.findViewById(R.id.search_cancel_btn);
		cancelBtn.setOnClickListener(this);
		clearBtn = (ImageButton) drawerLayout
				.findViewById(R.id.search_text_clear);
		ViewUtils.makeDrawablePressable(clearBtn);
		clearBtn.setOnClickListener(this);
		editSearch = (AutoCompleteTextView) drawerLayout
				.findViewById(R.id.search_text);

		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
			                              KeyEvent event) {
				// Only the IME search action submits. Other actions return false, so the editor's
				// default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					makeSearch();
					hideKeyboard();
					return true;
				}
				return false;
			}

		});

		// Kept closed until showSearch unlocks it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		initPagerViews(drawerLayout.getContext());
	}

	/**
	 * Builds the factory, which creates the three page views, then one presenter per view. Each
	 * item-click listener navigates first and then calls cancel to close the drawer.
	 */
	private void initPagerViews(final Context context) {
		searchScreenViewFactory = new SearchPagerAdapterNew.SearchScreenViewFactory(context, layoutHelper, eventBus, state);
		searchChannelListPresenter = new SearchChannelListPresenter(searchScreenViewFactory.getSearchChannelView(), eventBus, navigationController);
		searchChannelListPresenter.setListener(new SearchChannelViewNew.OnItemClickListener() {
			@Override
			public void onChannelItemClicked(final VideoListItemModel videoItem) {
				navigationController.navigateToChannel((ChannelDTO) videoItem);
				cancel();
			}
		});

		searchVideoListPresenter = new SearchVideoListPresenter(searchScreenViewFactory.getSearchVideoView(), eventBus, navigationController);
		searchVideoListPresenter.setListener(new SearchVideoViewNew.OnItemClickListener() {
			@Override
			public void onVideoItemClicked(final VideoListItemModel item) {
				// Video results also navigate through navigateToChannel, passing the VideoDTO.
				navigationController.navigateToChannel((VideoDTO) item);
				cancel();
			}
		});

		searchGameListPresenter = new SearchGameListPresenter(searchScreenViewFactory
				.getSearchGameView(), eventBus, navigationController);
		searchGameListPresenter.setListener(new SearchGameViewNew.OnItemClickListener() {
			@Override
			public void onGameItemClicked(final CategoryDTO item) {
				navigationController.navigateToGame(item);
				cancel();
			}
		});
	}

	/**
	 * Hides the keyboard whenever an OnStopEvent reaches this object.
	 */
	public void onEvent(final OnStopEvent event) {
		hideKeyboard();
	}

	/**
	 * Besides hiding the keyboard, this also removes a pending showKeyboardTask, so a delayed show
	 * can't pop the keyboard back up. Any exception is only logged, for example when getHandler
	 * returns null on a detached view.
	 */
	public void hideKeyboard() {
		Log.d(TAG, "hideKeyboard()");
		try {
			final IBinder windowToken = editSearch.getWindowToken();
			imm.hideSoftInputFromWindow(windowToken, 0);
			editSearch.getHandler().removeCallbacks(showKeyboardTask);

		} catch (Exception e) {
			Log.wtf(TAG, e);
		}
	}

	/**
	 * Each call posts another run one second ahead; hideKeyboard removes all pending runs.
	 */
	public void showKeyboard() {
		editSearch.postDelayed(showKeyboardTask, 1000);
	}

	/**
	 * Makes the field focusable, focuses it and puts the cursor at the end before asking the input
	 * method to show. For example, with the text "abc", the selection becomes 3.
	 */
	private final Runnable showKeyboardTask = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "Show keyboard delayed");
			editSearch.setFocusable(true);
			editSearch.setFocusableInTouchMode(true);
			editSearch.requestFocus();
			editSearch.setSelection(editSearch.getText().length());
			try {
				editSearch.getWindowToken();
				imm.showSoftInput(editSearch, 0);
			} catch (Exception e) {
				Log.wtf(TAG, e);
			}
		}
	};

	private void applyDimension() {
		final LinearLayout searchLayout = (LinearLayout) drawerLayout
				.findViewById(R.id.search_drawer_content);
		final ViewGroup.LayoutParams lp = searchLayout.getLayoutParams();
		lp.width = layoutHelper.getContainerWidth();
		searchLayout.setLayoutParams(lp);

	}

	private void initPager() {
		Container.getInstance().getContext();
		viewPager = (ViewPager) drawerLayout.findViewById(R.id.search_result_pager);
		pagerAdapter = new SearchPagerAdapterNew(searchScreenViewFactory);
		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					// Tracks whether a swipe is in progress so resetVisibility can choose between
					// showing all pages and hiding all but one.
					private int pageScrollState = ViewPager.SCROLL_STATE_IDLE;
					{ // on instance init
						viewPager.postDelayed(new Runnable() {
							@Override
							public void run() {
								resetVisibility();
							}
						}, 1500);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// The position indexes the button list directly; pages and buttons both
						// number three.
						toggleSelection(list.get(position));
						currentPage = position;
					}

					@Override
					public void onPageScrollStateChanged(final int state) {
						pageScrollState = state;
						resetVisibility();
					}

					// While dragging or settling, all pages are shown so neighbours are drawn
					// during the transition; once idle, every page but the current one is GONE.
					protected void resetVisibility() {
						if (pageScrollState == ViewPager.SCROLL_STATE_IDLE) {
							pagerAdapter.hideAllExcept(viewPager.getCurrentItem());
						} else {
							pagerAdapter.showAll();
						}
					}
				});
		viewPager.setAdapter(pagerAdapter);
		// Opens the tab restored from PrefManager in init.
		viewPager.setCurrentItem(selected);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
	}

	/**
	 * Highlights the button equal to selectedView, clears the others and stores its index. A view
	 * that isn't in the list clears every button and leaves selected unchanged.
	 */
	private void toggleSelection(final View selectedView) {
		for (int i = 0; i < list.size(); i++) {
			final View v = list.get(i);
			if (!v.equals(selectedView)) {
				v.setSelected(false);
			} else {
				selectedView.setSelected(true);
				selected = i;
			}
		}
	}

	/**
	 * Only the tab buttons, the cancel button and the clear button use this listener. Any id other
	 * than clear or cancel is therefore a tab: the tab is selected and the pager moves to it.
	 */
	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.search_text_clear:
				clearSearch();
				break;
			case R.id.search_cancel_btn:
				cancel();
				break;
			default:
				toggleSelection(v);
				viewPager.setCurrentItem(selected);
		}
	}

	/**
	 * A separate subscriber, so registering it with a priority subscribes only its back-press
	 * handler and not this class's own onEvent methods.
	 */
	private final Object backPressListener = new BackPressListener();

	// A public class, so the bus may call its method.
	public class BackPressListener {
		public void onEvent(final OnBackPressedEvent event) {
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				// Stops lower-priority subscribers from also handling this back press while the
				// drawer is open; when the drawer is closed, the event passes on untouched.
				eventBus.cancelEventDelivery(event);
				cancel();
			}
		}
	}

	private void registerBackPressListener() {
		eventBus.register(backPressListener, 60);
	}

	private void cancel() {
		hideKeyboard();
		closeSearch();
	}

	/**
	 * Ignores empty and unchanged queries. If "dota" was submitted, submitting "dota" again does
	 * nothing, while "dota 2" is stored, totals are requested and all lists reset.
	 */
	protected void makeSearch() {
		if (editSearch.getText() != null) {
			final String oldSearchText = submittedSearchText;
			final String newSearchText = editSearch.getText().toString();
			// The comparison uses submittedSearchText, not the stored preference text; closeSearch
			// writes the typed text to PrefManager without changing submittedSearchText.
			if (!newSearchText.equals(oldSearchText) && !newSearchText.equals("")) {
				submittedSearchText = newSearchText;
				Container.getInstance().getPrefManager().setSearchText(newSearchText);
				checkForTotalCount(newSearchText);
				resetAllListContent();
			}
		}
	}

	/**
	 * Clears each presenter's list and notifies the adapter so the pager redraws its pages.
	 */
	private void resetAllListContent() {
		searchGameListPresenter.resetListContent();
		searchChannelListPresenter.resetListContent();
		searchVideoListPresenter.resetListContent();
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Once totals arrive, only the page currently shown is checked. If you are on the video page
	 * (index 1) and there are zero videos, the toast appears even if channels were found.
	 */
	private void checkForTotalCount(final String key) {
		final SearchResultProvider searchResultProvider = SearchResultProvider.getInstance();
		searchResultProvider.requestTotal(key, new SearchResultProvider.OnComplete() {
			@Override
			public void onTotalReceive() {
				// Posting runs the check on the view's UI thread, where the pager is read and the
				// Toast is shown.
				viewPager.post(new Runnable() {
					@Override
					public void run() {
						final int count = getListCountForCurrentPage(searchResultProvider);
						if (count == 0) {
							showMessage();
						}
					}
				});
			}

			private int getListCountForCurrentPage(
					final SearchResultProvider searchResultProvider) {
				final int pageIndex = viewPager.getCurrentItem();
				int count = 0;
				switch (pageIndex) {
					case 0:
						count = searchResultProvider.getChannelTotalCount();
						break;
					case 1:
						count = searchResultProvider.getVideoTotalCount();
						break;
					case 2:
						count = searchResultProvider.getCategoryTotalCount();
						break;
					// Any other index gives 0, which would show the message; with three pages this
					// branch isn't reached.
					default:
						break;
				}
				return count;
			}
		});
	}

	private void showMessage() {
		final String msg = viewPager.getResources().getString(R.string.no_results_msg);
		Toast.makeText(viewPager.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void onEvent(final OnConfigurationChangedEvent event) {
	}

	/**
	 * Saves the typed text, even if never submitted, and the current tab, so the next showSearch
	 * restores both.
	 */
	public void closeSearch() {
		disableUpdates();
		searchString = editSearch.getText().toString();
		prefManager.setSearchText(searchString);
		drawerLayout.closeDrawer(Gravity.LEFT);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		isSearchOpened = false;

		eventBus.post(new SearchOverlayHideEvent());
		prefManager.setSearchTabPos(selected);
	}

	/**
	 * Empties submittedSearchText too, so even the previous query can be submitted again.
	 */
	private void clearSearch() {
		editSearch.setText("");
		prefManager.setSearchText("");
		submittedSearchText = "";
	}

	public void onSaveInstanceState(final Bundle outState) {
	}

	/**
	 * init hands this controller to each presenter, so it should be set before init; the click
	 * listeners read the field at click time.
	 */
	public void setNavigationController(final NavigationController navigationController) {
		this.navigationController = navigationController;
	}

	public boolean isSearchOpened() {
		return isSearchOpened;
	}

}
