/*
 * Navigation for the game overview screen. Picking a game logs the choice to analytics, starts a
 * new GameOverviewActivity for that game and finishes the current one, so game screens replace
 * each other instead of stacking. Channel navigation, for a video or a channel, is delegated to
 * CommonImpl with this activity. Channel-list, screen and channel-settings requests are ignored
 * here.
 */
package com.ixnevio.azubutv.navigation;

import android.content.Intent;

import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.game.GameOverviewActivity;

public class GameOverviewNavigationManager implements NavigationController {
    protected final GameOverviewActivity activity;

    public GameOverviewNavigationManager(final GameOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void navigateToChannels(ChannelFilterType channelType) {
    }

    @Override
    public void navigateToGame(CategoryDTO game) {
        Container.getInstance().getAnalytics().logSelectGame(game);
        final Intent intent = GameOverviewActivity.getCallingIntent(activity, game);
        activity.startActivity(intent);
        // Finishing after startActivity keeps a single game overview in the back stack.
        activity.finish();
    }

    @Override
    public void navigateToChannel(VideoDTO video) {
        CommonImpl.navigateToChannel(activity, video);
    }

    @Override
    public void navigateToChannel(ChannelDTO channel) {
        CommonImpl.navigateToChannel(activity, channel);
    }

    @Override
    public void navigateTo(Screen screen) {

    }

    @Override
    public void navigateToChannelSettings() {

    }
}
