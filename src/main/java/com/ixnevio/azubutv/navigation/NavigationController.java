/*
 * Declares the navigation calls that screens use and, in CommonImpl, static helpers for
 * destinations outside the host activity's fragment frame. Channel navigation is event based: a
 * helper wraps a DTO or cast media info in a bundle and posts a NavigateToChannelEvent on the
 * activity's event bus, so the activity must implement EventEmitter or the cast fails. Activity
 * and browser helpers first set the preference flag for leaving the main activity, then launch,
 * then apply transitions or log analytics.
 */
package com.ixnevio.azubutv.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.URIBuildHelper;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.AuthActivity;
import com.ixnevio.azubutv.screens.channel.event.NavigateToChannelEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.settings.LanguageSettingsActivity;
import com.ixnevio.azubutv.screens.settings.NotificationsSettingsActivity;
import com.ixnevio.azubutv.screens.settings.SettingsDetailActivity;
import com.ixnevio.azubutv.utils.NavigationUtils;
import com.google.android.gms.cast.MediaInfo;

public interface NavigationController {

    void navigateTo(Screen screen);

    void navigateToGame(CategoryDTO item);

    void navigateToChannel(VideoDTO item);

    void navigateToChannel(ChannelDTO item);

    void navigateToChannels(ChannelFilterType channelFilterType);

    void navigateToChannelSettings();

    /**
     * Static helpers only, shared by implementations that pass in their own activity.
     */
    class CommonImpl {

        public static void navigateToChannel(Activity activity, ChannelDTO item) {
            Bundle args = new Bundle();
            // The key names which payload the event carries, separating it from the "VideoDTO" and
            // "media" variants.
            args.putSerializable("ChannelDTO", item);
            ((EventEmitter) activity).getEventBus().post(new NavigateToChannelEvent(args));
            // Logged after posting, so a missing user fails only after the event is out; the
            // VideoDTO variant logs before posting.
            Container.getInstance().getAnalytics().logViewChannel(item.getUser().getUsername());
        }

        public static void navigateToChannel(Activity activity, VideoDTO item) {
            Container.getInstance().getAnalytics().logViewChannel(item.getUser().getUsername());
            Bundle args = new Bundle();
            args.putSerializable("VideoDTO", item);
            ((EventEmitter) activity).getEventBus().post(new NavigateToChannelEvent(args));
        }

        public static void navigateToChannel(Activity activity, MediaInfo mediaInfo) {
            Bundle args = new Bundle();
            // The cast media info is turned into a nested bundle by CastUtils; this variant logs
            // no analytics.
            args.putBundle("media", CastUtils.toBundle(mediaInfo));
            ((EventEmitter) activity).getEventBus().post(new NavigateToChannelEvent(args));
        }

        public static void navigateToLoginAnimationBottomIn(Activity activity) {
            // In every launcher here the flag is set before startActivity.
            Intent intent = AuthActivity.getCallingIntent(activity);
            switchFromMainActivity();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.bottom_to_top, 0);
            activity.overridePendingTransition(R.anim.bottom_to_top, R.anim.top_to_bottom);
        }

        public static void navigateToChannelSettings(Activity activity) {
            Intent intent = SettingsDetailActivity.getCallingIntent(activity);
            switchFromMainActivity();
            activity.startActivity(intent);
            // The same right-to-left slide used for forward fragment switches in the frame.
            activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
        }

        public static void navigateToLanguageSettings(Activity activity) {
            Intent intent = new Intent(activity, LanguageSettingsActivity.class);
            switchFromMainActivity();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
        }

        public static void navigateToNotificationsSettings(Activity activity) {
            Intent intent = new Intent(activity, NotificationsSettingsActivity.class);
            switchFromMainActivity();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
        }

        /**
         * Protected static, reachable from this package, where ActivityNavigationManager calls it.
         */
        protected static void navigateToTerms(Activity activity) {
            // The URL comes from URIBuildHelper, the screen name goes to analytics, and the page
            // opens through NavigationUtils outside the app.
            String url = URIBuildHelper.createTermsUrl();
            switchFromMainActivity();
            Container.getInstance().getAnalytics().logScreen("Terms");
            NavigationUtils.openInBrowser(activity, url);
        }

        protected static void navigateToPrivacy(Activity activity) {
            String url = URIBuildHelper.createPolicyUrl();
            switchFromMainActivity();
            Container.getInstance().getAnalytics().logScreen("Privacy");
            NavigationUtils.openInBrowser(activity, url);
        }

        /**
         * Sets a stored preference flag to true; no helper here clears it.
         */
        private static void switchFromMainActivity() {
            Container.getInstance().getPrefManager().setSwitchFromMainActivity(true);
        }
    }

}
