/*
 * Fills the top overlay bar from a video: the title text, plus a status banner styled from the
 * video type. A null video hides the whole bar and makes both the title and the status invisible.
 * A non-null video makes all three visible again.
 */
package com.ixnevio.azubutv.screens.channel.view.playerarea;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.screens.channel.view.layouthelper.ChannelScreenLayoutHelper;
import com.ixnevio.azubutv.utils.StatusViewUtils;

/**
 * This class is used to handle visibility for metadata items in top bar
 * as needed.
 */
public class TopOverlayBarView {

    private final ChannelScreenLayoutHelper layoutHelper;
    private final TextView status;
    private final TextView title;
    private final View root;

    public TopOverlayBarView(View root, ChannelScreenLayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
        this.root = root;

        this.status = (TextView) root.findViewById(R.id.status_banner_text);
        this.title = (TextView) root.findViewById(R.id.top_overlay_bar_title);
    }

    public void setData(@Nullable VideoDTO video) {
        if (video == null) {
            clear();
        } else {
            setText(video.getTitle());
            setupVideoStatus(video.getType());
        }
    }

    private void clear() {
        // The children become INVISIBLE while the root becomes GONE, so the bar takes no layout
        // space until the next non-null video arrives.
        status.setVisibility(View.INVISIBLE);
        title.setVisibility(View.INVISIBLE);
        root.setVisibility(View.GONE);
    }

    /**
     * Each helper also makes root visible on its own, so either one is enough to bring the bar
     * back after clear.
     */
    private void setText(String text) {
        title.setVisibility(View.VISIBLE);
        title.setText(text);
        root.setVisibility(View.VISIBLE);
    }

    private void setupVideoStatus(VideoType videoType) {
        status.setVisibility(View.VISIBLE);
        // The banner's content is set from the video type through StatusViewUtils, the same helper
        // the offline overlay uses.
        StatusViewUtils.set(status, videoType);
        root.setVisibility(View.VISIBLE);
    }
}
