/*
 * Fills in and shows or hides the counter views of a video list item according to its label.
 * setBannersText puts the formatted view count in the live view for LIVE, in the VOD view for VOD,
 * and puts the VODs view count there for OFFLINE. It sets the follower count in every case.
 * switchBanners shows the follower view for LIVE and OFFLINE, the live view only for LIVE, and the
 * VOD view for OFFLINE and VOD.
 */
package com.ixnevio.azubutv.utils;

import android.view.View;
import android.widget.TextView;

import com.ixnevio.azubutv.dto.VideoListItemModel;

public class CountersViewUtils {
    public static void setBannersText(VideoListItemModel videoListItemModel,
                                      TextView liveViewCountTv,
                                      TextView vodViewCountTv,
                                      TextView subscribeCountTv) {

        // A switch on a null label throws NullPointerException. Any label other than these three
        // leaves both count views unchanged.
        switch (videoListItemModel.getLabel()) {

            case LIVE:
                liveViewCountTv.setText(Tools.format(videoListItemModel.getViewCount()));
                break;
            case VOD:
                vodViewCountTv.setText(Tools.format(videoListItemModel.getViewCount()));
                break;
            case OFFLINE:
                vodViewCountTv.setText(Tools.format(videoListItemModel.getVodsViewCount()));
                break;
        }

        // Set for every label, including VOD, where switchBanners hides this view.
        subscribeCountTv.setText(Tools.format(videoListItemModel.getFollowersCount()));
    }

    public static void switchBanners(VideoListItemModel videoListItemModel,
                                     TextView ccuView,
                                     TextView ccuViaVodView,
                                     TextView subscribeCountTv) {
        // Any label not listed leaves all three views at their current visibility.
        switch (videoListItemModel.getLabel()) {
            case LIVE:
                subscribeCountTv.setVisibility(View.VISIBLE);
                ccuView.setVisibility(View.VISIBLE);
                ccuViaVodView.setVisibility(View.GONE);
                break;
            case OFFLINE:
                subscribeCountTv.setVisibility(View.VISIBLE);
                ccuView.setVisibility(View.GONE);
                ccuViaVodView.setVisibility(View.VISIBLE);
                break;
            case VOD:
                subscribeCountTv.setVisibility(View.GONE);
                ccuView.setVisibility(View.GONE);
                ccuViaVodView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
