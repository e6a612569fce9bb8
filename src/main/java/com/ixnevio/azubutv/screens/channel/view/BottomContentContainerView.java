/*
 * Wraps the channel screen's bottom area: a ViewPager fed by a BottomContainerPagerAdapter built
 * from the chat controller, and a root view whose margins come from ChannelScreenLayoutHelper.
 * Margins are applied at construction and again on each OnConfigurationChangedEvent. A page
 * listener keeps only the current page shown while the pager is idle and shows every page while it
 * moves. showTab maps tabs to pager positions, and hide and show toggle the root view.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.BottomContainerPagerAdapter;
import com.ixnevio.azubutv.screens.channel.chat.ChatViewController;
import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;
import com.ixnevio.azubutv.screens.channel.view.layouthelper.ChannelScreenLayoutHelper;

public class BottomContentContainerView {
    private final View view;
    private ViewPager viewPager;
    private BottomContainerPagerAdapter bottomContainerPagerAdapter;
    private ChatViewController chatViewController;
    private ChannelScreenLayoutHelper layoutHelper;

    public BottomContentContainerView(
            View view,
            ViewPager viewPager,
            ChatViewController chatViewController,
            ChannelScreenLayoutHelper layoutHelper) {
        this.view = view;
        this.viewPager = viewPager;
        this.chatViewController = chatViewController;
        this.layoutHelper = layoutHelper;

        initView();
        resetMargins();
    }

    private void initView() {
        bottomContainerPagerAdapter = new BottomContainerPagerAdapter(chatViewController);
        viewPager.setAdapter(bottomContainerPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last scroll state reported by the pager, starting as idle.
            private int pageScrollState = ViewPager.SCROLL_STATE_IDLE;

            // Initial visibility reset, run after a delay
            {
                // This instance initializer runs when the listener is built. If no scroll has been
                // reported after 1500 ms, the state is still idle and every page except the
                // current one is hidden.
                viewPager.postDelayed(new Runnable() {
                    public void run() {
                        resetVisibility();
                    }
                }, 1500);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            // A change to dragging or settling calls showAll, so pages coming into view are
            // visible mid-swipe. A return to idle hides all pages but the current item again.
            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;
                resetVisibility();
            }

            protected void resetVisibility() {
                if (pageScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    bottomContainerPagerAdapter.hideAllExcept(viewPager.getCurrentItem());
                } else {
                    bottomContainerPagerAdapter.showAll();
                }
            }
        });
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        resetMargins();
    }


    public void resetMargins() {
        layoutHelper.applyBottomContentContainerMargins(view);
    }

    public void showTab(Tab tab) {
        // Tabs other than these three leave the pager where it is, and a null tab throws
        // NullPointerException from the switch.
        switch (tab) {
            case VIDEOS: {
                viewPager.setCurrentItem(Tab.getVideosPosition());
                break;
            }
            case CHAT: {
                viewPager.setCurrentItem(Tab.getChatPosition());
                break;
            }
            case BROADCASTER_PROFILE: {
                viewPager.setCurrentItem(Tab.getBroadcasterProfilePosition());
                break;
            }
        }
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }
}
