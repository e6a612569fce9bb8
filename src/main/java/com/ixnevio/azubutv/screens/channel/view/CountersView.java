/*
 * Shows three numeric counters inside one root view: followers, total views and concurrent
 * viewers, each a text label with an optional icon. Each setter hands its pair to setCounter,
 * where null hides both and a number shows its formatted text. hide and show toggle the whole root
 * at once.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.Tools;

public class CountersView {

    private View maiView;
    private TextView followerCounter;
    private ImageView followerIcon;
    private TextView viewCounter;
    private ImageView viewIcon;
    private TextView ccuCounter;
    private ImageView ccuIcon;

    public CountersView(View root) {
        this.maiView = root;
        this.followerCounter = (TextView) root.findViewById(R.id.follower_counter_tv);
        this.followerIcon = (ImageView) root.findViewById(R.id.followers_icon);
        this.viewCounter = (TextView) root.findViewById(R.id.view_counter_tv);
        this.viewIcon = (ImageView) root.findViewById(R.id.views_icon);
        this.ccuCounter = (TextView) root.findViewById(R.id.live_view_counter_tv);
        this.ccuIcon = (ImageView) root.findViewById(R.id.ccu_icon);
    }

    public void setUpFollowersCounter(@Nullable Integer followerCount) {
        CountersView.setCounter(this.followerCounter, this.followerIcon, followerCount);
    }

    public void setUpCcuCounter(@Nullable Integer ccuCount) {
        CountersView.setCounter(this.ccuCounter, this.ccuIcon, ccuCount);
    }


    public void setUpViewCounter(@Nullable Integer viewCount) {
        CountersView.setCounter(this.viewCounter, this.viewIcon, viewCount);
    }

    public void hide() {
        this.maiView.setVisibility(View.GONE);
    }

    public void show() {
        this.maiView.setVisibility(View.VISIBLE);
    }

    /**
     * Null hides and clears the label and hides the icon; any Integer, zero included, is shown
     * through Tools.format. The icon may be null when the root has no view with that id, so it is
     * checked before use.
     */
    private static void setCounter(TextView textView, @Nullable ImageView icon, @Nullable Integer value) {
        if (value == null) {
            textView.setVisibility(View.GONE);
            textView.setText(null);
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Tools.format(value.intValue()));
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }
        }

    }
}
