/*
 * Sets the text and background of a status tag TextView to live, live now, offline or video. The
 * state comes from a list item's label, a video type, a channel item's live flag or a channel DTO.
 * Each setter pairs a string resource with a background drawable, and goes through a helper that
 * keeps the view's padding.
 */
package com.ixnevio.azubutv.utils;

import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.screens.search.thumbnail.ChannelListItem;

public class StatusViewUtils {

    public static void set(TextView status, VideoListItemModel item) {
        // A label outside these three cases leaves the view as it was.
        switch (item.getLabel()) {
            case LIVE:
                setLive(status);
                break;
            case OFFLINE:
                setOffline(status);
                break;
            case VOD:
                setVod(status);
                break;
        }
    }

    /**
     * Only VOD and STREAM change the view; any other type leaves it untouched.
     */
    public static void set(TextView status, VideoType item) {
        switch (item) {
            case VOD:
                setVod(status);
                break;
            case STREAM:
                setLive(status);
                break;
        }
    }

    @Deprecated
    public static void set(TextView status, ChannelListItem channel) {
        final boolean isLive = channel.getInfo().isLive();
        if (isLive) {
            setLive(status);
        } else {
            setOffline(status);
        }
    }

    public static void setLiveNowOrOffline(TextView textView, ChannelDTO model) {
        // Unlike set for a channel item, the live case here shows the live-now text.
        if (model.isLive()) {
            setLiveNow(textView);
        } else {
            setOffline(textView);
        }
    }

    public static void setLive(TextView status) {
        status.setText(R.string.live_lb);
        setBackgroundResource(status, R.drawable.tag_live_bg);
    }

    public static void setLiveNow(TextView status) {
        // The live-now string is upper-cased in the default locale and shown on the same
        // background as the live tag.
        status.setText(status.getContext().getResources().getString(R.string.live_now_str).toUpperCase());
        setBackgroundResource(status, R.drawable.tag_live_bg);
    }

    public static void setOffline(TextView status) {
        status.setText(R.string.offline_lb);
        setBackgroundResource(status, R.drawable.tag_offline_bg);
    }

    public static void setVod(TextView status) {
        status.setText(R.string.video_lb);
        setBackgroundResource(status, R.drawable.tag_vod_bg);
    }

    // Changing the background resets padding, so it is restored afterwards
    private static void setBackgroundResource(TextView status, int backgroundResId) {
        int[] padding = LayoutHelper.getPadding(status);
        status.setBackgroundResource(backgroundResId);
        LayoutHelper.applyPadding(status, padding);
    }

}
