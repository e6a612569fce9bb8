/*
 * Sets up the channel tab strip on top of a ViewPager and gives each tab a custom view with a
 * title from a string array and an icon from a fixed drawable array. When a tab is selected, the
 * pager scrolls to it and a TabSelectedEvent is posted. Only the chat tab posts
 * ChannelTabUnselectedEvent when it loses selection. Show and hide slide the tab container's
 * height through a HeightAnimator.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChannelTabUnselectedEvent;
import com.ixnevio.azubutv.screens.channel.event.tab.TabSelectedEvent;
import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;
import com.ixnevio.azubutv.screens.channel.presenter.TabBarPresenter;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.animation.simple.HeightAnimator;

import de.greenrobot.event.EventBus;

public class TabBarView {

    public static final String TAG = TabBarView.class.getSimpleName();

    private final TabLayout tabLayout;
    private final View tabContainer;
    private final HeightAnimator animator;
    private final ViewPager viewPager;
    private Context context;
    private String[] tabTitles;
    /**
     * Indexed by tab position, so the order must match Tab's positions and the title array. With
     * more than three tabs, getTabView would index past the end of this array.
     */
    private int[] imageResId = {
            R.drawable.tab_icon_profile,
            R.drawable.tab_icon_chat,
            R.drawable.tab_icon_videos
    };
    private TabBarPresenter presenter;
    private EventBus eventBus;

    public TabBarView(Context context, View tabContainer, ViewPager viewPager, EventBus eventBus) {
        this.context = context;
        this.tabContainer = tabContainer;
        this.eventBus = eventBus;
        this.tabLayout = (TabLayout) tabContainer.findViewById(R.id.channel_sliding_tabs);
        this.viewPager = viewPager;
        this.animator = new HeightAnimator(this.tabContainer);
        initView();
    }

    public void setPresenter(TabBarPresenter presenter) {
        this.presenter = presenter;
    }


    private void initView() {
        tabTitles = context.getResources().getStringArray(R.array.channel_tab_title);
        // Creates the tabs from the pager's adapter. This has to happen before the loop below,
        // because getTabAt reads the tabs it creates.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabSelected");
                // The pager is moved here with smooth scrolling on every tab selection.
                viewPager.setCurrentItem(tab.getPosition(), true);
                // Any position that is neither profile nor chat is reported as VIDEOS.
                if (tab.getPosition() == Tab.getBroadcasterProfilePosition()) {
                    eventBus.post(new TabSelectedEvent(Tab.BROADCASTER_PROFILE));
                } else if (tab.getPosition() == Tab.getChatPosition()) {
                    eventBus.post(new TabSelectedEvent(Tab.CHAT));
                } else {
                    eventBus.post(new TabSelectedEvent(Tab.VIDEOS));
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabUnselected");
                // Unselection is reported only for the chat tab; leaving the other tabs posts
                // nothing.
                if (tab.getPosition() == Tab.getChatPosition()) {
                    eventBus.post(new ChannelTabUnselectedEvent(Tab.CHAT));
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        for (int i = 0; i < Tab.tabsCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
    }

    public View getTabView(int position) {
        // The view is inflated without a parent, so the layout root gets no layout params, and
        // match-parent params are set explicitly below.
        View v = LayoutInflater.from(context).inflate(R.layout.p_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_title);
        tv.setText(tabTitles[position]);
        ImageView img = (ImageView) v.findViewById(R.id.tab_icon);
        img.setImageResource(imageResId[position]);
        v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The chat tab view starts in the selected state.
        if (position == Tab.getChatPosition()) {
            v.setSelected(true);
        }
        return v;
    }

    public void show(boolean animate) {
        // forward expands the tab container and backward collapses it; animate chooses between an
        // animated change and an instant one.
        animator.forward(animate);
    }

    public void hide(boolean animate) {
        animator.backward(animate);
    }
}
