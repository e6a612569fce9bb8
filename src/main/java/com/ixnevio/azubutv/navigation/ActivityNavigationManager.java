/*
 * Hosts one screen fragment at a time in the activity's content frame and records which Screen is
 * active, so the menu model can be told of each change and the choice survives recreation.
 * Construction only stores the saved state; nothing is shown until setMenuModel runs, because
 * restoring must notify the menu model. Navigation calls funnel into switchScreen, which asks the
 * fragment factory for a new fragment and replaces the frame only when the placed fragment differs
 * by class or start arguments. Sign-in, terms, privacy, channel and channel settings are handed to
 * NavigationController.CommonImpl, which starts activities, opens a browser or posts events.
 */
package com.ixnevio.azubutv.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.menu.model.MenuModel;

public class ActivityNavigationManager implements NavigationController {

    /**
     * Key under which onSaveInstanceState stores activeScreen and restoreState reads it back.
     */
    private static final String EXTRA_ACTIVE_SCREEN = "ActivityNavigationManager.activeScreen";
    public Context context;
    protected MenuModel menuModel;
    /**
     * Starts as NONE and is set after each in-frame switch; it is what gets saved for recreation.
     */
    protected Screen activeScreen = Screen.NONE;
    protected final AppCompatActivity activity;
    /**
     * Kept from construction so restoreState can run later, once setMenuModel has supplied the
     * menu model; null on a fresh start.
     */
    private final Bundle savedInstanceState;
    protected final ScreenFragmentFactory fragmentFactory;

    public ActivityNavigationManager(AppCompatActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        fragmentFactory = new ScreenFragmentFactory();
    }

    /**
     * Must run before any navigation, since the navigate methods dereference menuModel; it also
     * places the first fragment through restoreState.
     */
    public void setMenuModel(MenuModel menuModel) {
        this.menuModel = menuModel;
        restoreState(savedInstanceState);
    }

    /**
     * A null bundle means a fresh start and shows HOME; a recreated activity gets its saved screen
     * back; a bundle without the key places nothing and leaves activeScreen as NONE.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Screen savedScreen = (Screen) savedInstanceState.getSerializable(EXTRA_ACTIVE_SCREEN);
            if (savedScreen != null) {
                setInitialScreen(savedScreen);
            }
        } else {
            setInitialScreen(Screen.HOME);
        }
    }

    private void setInitialScreen(Screen savedScreen) {
        // No animation and no back stack entry, so the first screen appears directly and back does
        // not return to an empty frame.
        switchScreen(savedScreen, null, false);
        activeScreen = savedScreen;
        menuModel.notifyActiveScreenChanged(savedScreen);
    }

    public void onResume() {
    }

    @Override
    public void navigateTo(Screen screen) {
        // In-frame cases switch and set activeScreen, then the menu is notified once after the
        // switch. CHANNELS returns early because navigateToChannels notifies by itself, and SEARCH
        // returns without switching or notifying.
        switch (screen) {
            case HOME:
                navigateToHome();
                break;
            case GAMES:
                navigateToGames();
                break;
            case CHANNELS:
                navigateToChannels(null);
                return;
            case VIDEOS:
                navigateToVideos();
                break;
            case SETTINGS:
                navigateToSettings();
                break;
            case NEWS:
                navigateToNews();
                break;
            case SEARCH:
                return;
            case SIGN_IN:
                navigateToLogin();
                break;
            case SIGN_UP:
                navigateToSignUp();
                break;
            case FORGOT_PASSWORD:
                navigateToForgotPassword();
                break;
            case TERMS:
                NavigationController.CommonImpl.navigateToTerms(activity);
                break;
            case PRIVACY:
                NavigationController.CommonImpl.navigateToPrivacy(activity);
                break;
            default:
                break;
        }
        // Also reached for delegated targets such as TERMS, so the menu is told of that screen
        // even though activeScreen and the frame are unchanged.
        menuModel.notifyActiveScreenChanged(screen);
    }

    private void navigateToSettings() {
        switchScreen(Screen.SETTINGS);
        activeScreen = Screen.SETTINGS;
    }

    protected void navigateToHome() {
        switchScreen(Screen.HOME);
        activeScreen = Screen.HOME;
    }

    protected void navigateToGames() {
        switchScreen(Screen.GAMES);
        activeScreen = Screen.GAMES;
    }

    protected void navigateToGameOverview() {
        switchScreen(Screen.GAME_OVERVIEW);
        activeScreen = Screen.GAME_OVERVIEW;
    }

    @Override
    public void navigateToChannels(ChannelFilterType channelFilterType) {
        Bundle bundle = new Bundle();
        // A null filter is stored as null; isSameStartParams compares this value with the placed
        // fragment's arguments, so a different filter replaces the list and the same filter does
        // nothing.
        bundle.putSerializable(ChannelFilterType.TAG, channelFilterType);
        switchScreen(Screen.CHANNELS, bundle, true);
        activeScreen = Screen.CHANNELS;
        menuModel.notifyActiveScreenChanged(activeScreen);
    }

    protected void navigateToVideos() {
        // The empty bundle is non-null, so it becomes the fragment's arguments; VIDEOS has no case
        // in isSameStartParams, so only the class check decides whether to replace.
        Bundle bundle = new Bundle();
        switchScreen(Screen.VIDEOS, bundle, true);
        activeScreen = Screen.VIDEOS;
    }

    protected void navigateToNews() {
        switchScreen(Screen.NEWS);
        activeScreen = Screen.NEWS;
    }

    protected void navigateToLogin() {
        NavigationController.CommonImpl.navigateToLoginAnimationBottomIn(activity);
    }

    protected void navigateToSignUp() {
        throw new UnsupportedOperationException();
    }

    protected void navigateToForgotPassword() {

    }

    /**
     * Default path: animated, no arguments and no back stack entry.
     */
    protected void switchScreen(Screen screen) {
        switchScreen(screen, null, true);
    }

    protected void switchScreen(Screen screen, Bundle bundle, boolean animate) {
        switchScreen(screen, bundle, animate, false);
    }

    /**
     * Replaces when the frame holds another class or different start arguments. Example: CHANNELS
     * with filter A is placed and filter B is requested; the class matches but the params differ,
     * so a new ChannelListFragment replaces it. Back stack pushes use slide animations with
     * matching pop animations; other switches use popup animations.
     */
    protected void switchScreen(Screen type, Bundle bundle, boolean animate, boolean addToBackStack) {
        if (!isSameFragmentAlreadyPlaced(type) || !isSameStartParams(type, bundle)) {
            FragmentTransaction tran = this.activity.getSupportFragmentManager().beginTransaction();
            // A new instance each time, with arguments attached before the transaction is
            // committed.
            Fragment fragment = fragmentFactory.getFragmentByType(type);
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            if (addToBackStack) {
                if (animate) {
                    tran.setCustomAnimations(
                            R.anim.right_to_left_in, R.anim.right_to_left_out,
                            R.anim.left_to_right_in, R.anim.left_to_right_out);
                }
                tran.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
                // Entry is named by the fragment's simple class name, and the pop animations set
                // above play when back returns to the previous fragment.
                tran.addToBackStack(fragment.getClass().getSimpleName());
            } else {
                if (animate) {
                    tran.setCustomAnimations(R.anim.popup_in, R.anim.popup_out);
                }
                tran.replace(R.id.content_frame, fragment);
            }
            // commit schedules the transaction instead of running it at once, so findFragmentById
            // in the checks still sees the old fragment until it executes.
            tran.commit();
        }
    }

    /**
     * Removes whatever fragment occupies the content frame and adds a fresh one for the type in a
     * single transaction, without the sameness checks switchScreen applies.
     */
    private void createInitialFragment(Screen type, Bundle bundle, boolean animate) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        Fragment oldFragment = fm.findFragmentById(R.id.content_frame);
        if (oldFragment != null) {
            tran.remove(oldFragment);
        }
        tran.add(R.id.content_frame, fragmentFactory.getFragmentByType(type));
        tran.commit();
    }

    /**
     * Compares the exact runtime class in the frame with the factory's class for the type. NEWS
     * and HOME both map to HomeFragment, so going from HOME to NEWS counts as placed, and with a
     * null bundle the params also match, leaving the frame unchanged.
     */
    private boolean isSameFragmentAlreadyPlaced(Screen type) {
        Fragment existing = this.activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (existing != null) {
            Class<? extends Fragment> requested = fragmentFactory.getFragmentClassByType(type);
            if (existing.getClass().equals(requested)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Defaults to true. Params count as different for GAME_OVERVIEW when both the old and new
     * bundles hold a non-equal CategoryDTO, and for CHANNELS when the filters differ. A null new
     * bundle always counts as the same.
     */
    private boolean isSameStartParams(Screen type, Bundle bundle) {
        // Example: the frame shows GAME_OVERVIEW for game X and game Y is requested, giving false
        // and a replacement; if either bundle lacks a CategoryDTO the result stays true, and other
        // screen types always return true.
        boolean isEquals = true;
        Fragment existing = this.activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (existing != null && bundle != null) {
            Bundle oldBundle = existing.getArguments();
            // A placed fragment with no arguments counts as matching whatever is requested.
            if (oldBundle != null) {
                switch (type) {
                    case GAME_OVERVIEW: {
                        CategoryDTO oldSelectedGame = (CategoryDTO) oldBundle.getSerializable("CategoryDTO");
                        CategoryDTO newSelectedGame = (CategoryDTO) bundle.getSerializable("CategoryDTO");
                        if (newSelectedGame != null && oldSelectedGame != null) {
                            isEquals = newSelectedGame.equals(oldSelectedGame);
                        }
                        break;
                    }
                    case CHANNELS: {
                        Object oldFilter = oldBundle.getSerializable(ChannelFilterType.TAG);
                        Object newFilter = bundle.getSerializable(ChannelFilterType.TAG);
                        // Null-aware: two null filters match, while a null old filter against a
                        // non-null new one differs.
                        isEquals = oldFilter == null ? newFilter == null : oldFilter.equals(newFilter);
                        break;
                    }
                }
            }
        }
        return isEquals;
    }

    @Override
    public void navigateToGame(CategoryDTO item) {
        // Stored under the same key that isSameStartParams reads; pushing to the back stack lets
        // back return to the previous screen with the pop animation.
        Bundle bundle = new Bundle();
        bundle.putSerializable("CategoryDTO", item);
        switchScreen(Screen.GAME_OVERVIEW, bundle, true, true);
        activeScreen = Screen.GAME_OVERVIEW;
        menuModel.notifyActiveScreenChanged(activeScreen);
    }

    @Override
    public void navigateToChannel(VideoDTO item) {
        // Channel pages are not placed in this frame; they travel as an event through CommonImpl.
        CommonImpl.navigateToChannel(activity, item);
    }

    @Override
    public void navigateToChannel(ChannelDTO item) {
        CommonImpl.navigateToChannel(activity, item);
    }

    @Override
    public void navigateToChannelSettings() {
        NavigationController.CommonImpl.navigateToChannelSettings(activity);
    }

    /**
     * NONE is written as well, and on recreation restoreState then switches to NONE, which the
     * factory maps to HomeFragment.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (this.activeScreen != null) {
            outState.putSerializable(EXTRA_ACTIVE_SCREEN, this.activeScreen);
        }
    }

}
