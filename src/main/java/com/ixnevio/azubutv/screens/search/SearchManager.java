/*
 * Runs the search drawer. It wires three tab buttons, a search field, cancel and clear buttons and
 * a ViewPager of result fragments inside a DrawerLayout, and keeps the query text and chosen tab
 * in PrefManager. init must run before showSearch, makeSearch, closeSearch or a keyboard call,
 * because it looks up the views and builds the pager. showSearch opens the drawer and locks it
 * open, restores the text and tab, and shows the keyboard after a delay. cancel hides the
 * keyboard, stops all Searcher requests and closes the drawer, saving text and tab. Picking a
 * result navigates through the NavigationController and then cancels.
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

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.screens.search.adapters.SearchPagerAdapter;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayHideEvent;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayShowEvent;
import com.ixnevio.azubutv.screens.search.logic.Searcher;
import com.ixnevio.azubutv.screens.search.logic.SimpleSearchFragment;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.animation.DepthPageTransformer;
import com.ixnevio.azubutv.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchManager implements View.OnClickListener {
    private static final String TAG = SearchManager.class.getSimpleName();

    private static final String SEARCH_KEY = "search_text";
    private static final String SELECTED_TAB = "search_manager_selected_tab";
    private ViewPager viewPager;
    private SearchPagerAdapter pagerAdapter;
    /**
     * Index of the active tab, shared by the button list, the pager position and the saved
     * preference. It must stay within 0 to 2 to match the three buttons.
     */
    private int selected = 0;
    private ImageButton clearBtn;
    private TextView cancelBtn;
    private DrawerLayout drawerLayout;
    private AutoCompleteTextView editSearch;
    private NavigationController navigationController;
    private String searchString;
    private SearchLayoutHelper layoutHelper;
    private boolean isSearchOpened;
    private PrefManager prefManager = Container.getInstance().getPrefManager();
    private FragmentManager fragmentManager;
    private InputMethodManager imm;

    /**
     * Each result callback navigates first and then calls cancel, so the drawer closes and the
     * query and tab are saved after every selection.
     */
    private SearchChannelFragment.Callbacks channelListener = new SearchChannelFragment.Callbacks() {
        @Override
        public void onItemSelected(ChannelDTO channel) {
            Log.d(TAG, "SearchChannelFragment.Callbacks");
            navigationController.navigateToChannel(channel);
            cancel();
        }
    };
    private SearchVideoFragment.Callbacks videoListener = new SearchVideoFragment.Callbacks() {
        @Override
        public void onItemSelected(VideoDTO video) {
            Log.d(TAG, "SearchVideoFragment.Callbacks");
            navigationController.navigateToChannel(video);
            cancel();
        }
    };
    private SearchGameFragment.Callbacks gameListener = new SearchGameFragment.Callbacks() {
        @Override
        public void onItemSelected(CategoryDTO category) {
            Log.d(TAG, "SearchGameFragment.Callbacks");
            navigationController.navigateToGame(category);
            cancel();
        }
    };
    private List<Button> list;
    /**
     * Posted with a delay by showKeyboard. It makes the field focusable, focuses it, puts the
     * cursor after the last character, then requests the soft keyboard. Any exception is logged,
     * not thrown.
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
                IBinder windowToken = editSearch.getWindowToken();
                imm.showSoftInput(editSearch, 0);
            } catch (Exception ex) {
                Log.wtf(TAG, ex);
            }
        }
    };

    private final EventBus eventBus;

    /**
     * Takes the saved query only when PrefManager returns one. It registers just the back-press
     * listener here. Views are not touched until init.
     */
    public SearchManager(DrawerLayout drawerLayout, FragmentManager fm, EventBus eventBus, InputMethodManager inputMethodManager, Bundle state) {
        this.drawerLayout = drawerLayout;
        this.eventBus = eventBus;
        fragmentManager = fm;
        imm = inputMethodManager;

        if (prefManager.getSearchText() != null) {
            searchString = prefManager.getSearchText();
        }

        registerBackPressListener();
    }

    private void restoreState(Bundle state) {
    }

    private void saveState(Bundle state) {
    }

    /**
     * Locking the drawer open stops swipes from closing it, so it closes only through cancel, a
     * result or back. The saved text and tab are read again here, so the values written by
     * closeSearch come back.
     */
    public void showSearch() {
        drawerLayout.openDrawer(Gravity.LEFT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        editSearch.setText(prefManager.getSearchText());
        selected = prefManager.getSearchTabPos();
        showKeyboard();
        isSearchOpened = true;
        Container.getInstance().getLostConnectivityErrorShower().onNetworkError();
        eventBus.post(new SearchOverlayShowEvent());
    }

    /**
     * selected is read before initViews because that method highlights list.get(selected).
     * initPager comes after initViews because it reads editSearch. The pager adapter gets the
     * field's text as it is before the setText call below.
     */
    public void init() {
        Context ctx = Container.getInstance().getContext();
        selected = prefManager.getSearchTabPos();
        layoutHelper = new SearchLayoutHelper(ctx);

        initViews();
        initPager();

        editSearch.setText(prefManager.getSearchText());
    }

    private void initViews() {
        list = new ArrayList<>();
        // The buttons are added in tab order, so each list index equals the pager position of its
        // tab.
        list.add((Button) drawerLayout.findViewById(R.id.search_type_btn_0));
        list.add((Button) drawerLayout.findViewById(R.id.search_type_btn_1));
        list.add((Button) drawerLayout.findViewById(R.id.search_type_btn_2));
        for (int i = 0; i < list.size(); i++) {
            View v = list.get(i);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }

        // Throws if the saved tab position is outside 0 to 2.
        if (list.get(selected) != null) {
            list.get(selected).setSelected(true);
        }
        cancelBtn = (TextView) drawerLayout.findViewById(R.id.search_cancel_btn);
        cancelBtn.setOnClickListener(this);
        clearBtn = (ImageButton) drawerLayout.findViewById(R.id.search_text_clear);
        ViewUtils.makeDrawablePressable(clearBtn);
        clearBtn.setOnClickListener(this);
        editSearch = (AutoCompleteTextView) drawerLayout.findViewById(R.id.search_text);

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearchAction = false;
                // Only the keyboard's search action is handled: it runs the search and hides the
                // keyboard. Returning false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    makeSearch();
                    hideKeyboard();

                    isSearchAction = true;

                }
                return isSearchAction;
            }
        });

        // The drawer stays locked closed until showSearch unlocks it by locking it open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @SuppressWarnings("unused")
    public void onEvent(OnStopEvent event) {
        hideKeyboard();
    }

    public void hideKeyboard() {
        Log.d(TAG, "hideKeyboard()");
        try {
            IBinder windowToken = editSearch.getWindowToken();
            imm.hideSoftInputFromWindow(windowToken, 0);
            // Removing the pending task stops a delayed showKeyboardTask from reopening the
            // keyboard after this hide. If the view has no handler, the exception is caught and
            // logged.
            editSearch.getHandler().removeCallbacks(showKeyboardTask);
        } catch (Exception ex) {
            Log.wtf(TAG, ex);
        }
    }

    public void showKeyboard() {
        // The keyboard appears 1000 ms later, through showKeyboardTask. hideKeyboard can still
        // cancel it during that time.
        editSearch.postDelayed(showKeyboardTask, 1000);
    }

    /**
     * Sets the drawer content's width to the helper's container width, which is the full screen
     * width in pixels.
     */
    private void applyDimension() {

        LinearLayout searchLayout = (LinearLayout) drawerLayout.findViewById(R.id.search_drawer_content);
        ViewGroup.LayoutParams lp = searchLayout.getLayoutParams();
        lp.width = layoutHelper.getContainerWidth();
        searchLayout.setLayoutParams(lp);
    }

    private void initPager() {
        final Context ctx = Container.getInstance().getContext();
        viewPager = (ViewPager) drawerLayout.findViewById(R.id.search_result_pager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The result callbacks are given to the adapter before it is attached to the pager.
        // setCurrentItem(selected) then restores the saved tab.
        pagerAdapter = new SearchPagerAdapter(fragmentManager, ctx, editSearch.getText().toString());
        pagerAdapter.setChannelCallback(channelListener);
        pagerAdapter.setVideoCallback(videoListener);
        pagerAdapter.setGameCallback(gameListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selected);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the button highlight and selected in step when the user swipes between pages.
            // The page position is used as an index into list.
            toggleSelection(list.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Selects only the matching button and stores its index. For example, clicking the third
     * button clears buttons 0 and 1, selects button 2 and sets selected to 2. A view not in the
     * list clears every button and leaves selected unchanged.
     */
    private void toggleSelection(View selectedView) {
        for (int i = 0; i < list.size(); i++) {
            View v = list.get(i);
            if (!v.equals(selectedView)) {
                v.setSelected(false);
            } else {
                selectedView.setSelected(true);
                selected = i;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.search_cancel_btn:
                cancel();
                break;
            case R.id.search_text_clear:
                clearSearch();
                break;
            // Only the tab buttons, cancel and clear have this listener, so the default case is
            // always a tab button. The pager is moved to the tab that was just selected.
            default:
                toggleSelection(v);
                viewPager.setCurrentItem(selected);
        }
    }

    /**
     * A separate subscriber so that it can be registered with priority 60, ahead of lower-priority
     * back-press handlers. While the drawer is open, it stops the event from reaching them and
     * closes the search instead.
     */
    private final Object backPressListener = new Object() {
        public void onEvent(OnBackPressedEvent backPressEvent) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                eventBus.cancelEventDelivery(backPressEvent);
                cancel();
            }
        }
    };

    private void registerBackPressListener() {
        eventBus.register(backPressListener, 60);
    }

    private void cancel() {
        // The keyboard is hidden and pending requests are stopped before closeSearch saves the
        // state and closes the drawer.
        hideKeyboard();
        cancelSearchRequests();
        closeSearch();
    }

    /**
     * Sets the Searcher singleton to the current query. Only the fragment of the selected tab is
     * asked to prepare its list, and notifyDataSetChanged lets the pager refresh its other pages.
     */
    protected void makeSearch() {
        if (editSearch.getText() != null) {
            Searcher.getInstance().setupSearch(editSearch.getText().toString());
            SimpleSearchFragment fragment = pagerAdapter.getFragment(selected);
            if (fragment != null) {
                fragment.prepareList(true, null);
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(OnConfigurationChangedEvent event) {
        makeSearch();
    }


    /**
     * Cancels the channel, profile, video and category requests, whichever tab is active.
     */
    private void cancelSearchRequests() {
        Searcher.getInstance().getChannelApi().cancel();
        Searcher.getInstance().getProfileApi().cancel();
        Searcher.getInstance().getVideoApi().cancel();
        Searcher.getInstance().getCategoryApi().cancel();
    }

    /**
     * Saves the text and the tab, so the next showSearch brings back the same query and tab. The
     * drawer is then locked closed again.
     */
    public void closeSearch() {
        searchString = editSearch.getText().toString();
        prefManager.setSearchText(searchString);
        drawerLayout.closeDrawer(Gravity.LEFT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        isSearchOpened = false;
        eventBus.post(new SearchOverlayHideEvent());
        prefManager.setSearchTabPos(selected);
    }

    /**
     * Clears the saved text as well, so reopening the search does not bring back the old query.
     */
    private void clearSearch() {
        editSearch.setText("");
        prefManager.setSearchText("");
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Must be set before any result is selected, because the result callbacks call it without a
     * null check.
     */
    public void setNavigationController(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    public boolean isSearchOpened() {
        return isSearchOpened;
    }
}
