/*
 * Maps each Screen to the Fragment class that shows it and creates new instances of that class.
 * The navigation manager's class check and its fragment creation both go through
 * getFragmentClassByType, so they agree on which class a screen uses. NEWS and every screen
 * without its own case resolve to HomeFragment.
 */
package com.ixnevio.azubutv.navigation;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channels.ChannelListFragment;
import com.ixnevio.azubutv.screens.game.GameOverviewFragment;
import com.ixnevio.azubutv.screens.games.GamesListFragment;
import com.ixnevio.azubutv.screens.home.HomeFragment;
import com.ixnevio.azubutv.screens.settings.SettingsFragment;
import com.ixnevio.azubutv.screens.videos.VideoListFragment;

public class ScreenFragmentFactory {

    protected Context context;

    public Fragment getFragmentByType(Screen type) {
        Class<? extends Fragment> clazz = getFragmentClassByType(type);
        // Fragment.instantiate creates the class by name through its public no-argument
        // constructor, using the Container's context; arguments are set later by the caller.
        return Fragment.instantiate(Container.getInstance().getContext(), clazz.getName());
    }

    public Class<? extends Fragment> getFragmentClassByType(Screen type) {
        // Raw Class holds each case's value and is returned as a Class of Fragment without a
        // check.
        Class c;
        switch (type) {
            case HOME:
                c = HomeFragment.class;
                break;
            case GAMES:
                c = GamesListFragment.class;
                break;
            case GAME_OVERVIEW:
                c = GameOverviewFragment.class;
                break;
            case CHANNELS:
                c = ChannelListFragment.class;
                break;
            case VIDEOS:
                c = VideoListFragment.class;
                break;
            case SETTINGS:
                c = SettingsFragment.class;
                break;
            case NEWS:
                c = HomeFragment.class;
                break;
            default:
                c = HomeFragment.class;
                break;
        }
        return c;
    }
}
