/*
 * Feeds a ViewPager with three pages built elsewhere: chat, video list and broadcaster profile,
 * all fetched once from the chat view controller. Nothing is inflated here. instantiateItem
 * attaches the stored view for a position and destroyItem detaches it, so each view object serves
 * as its own page key. Tab supplies the mapping from position to page. The visibility helpers act
 * on the same three views, which lets one page stay while the rest collapse.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.screens.channel.chat.ChatViewController;
import com.ixnevio.azubutv.screens.channel.manager.bottom.Tab;

public class BottomContainerPagerAdapter extends PagerAdapter {

    private static final String TAG = BottomContainerPagerAdapter.class.getSimpleName();
    private final int PAGE_COUNT;
    private View chatPage;
    private View videoListPage;
    private View broadcasterProfile;

    public BottomContainerPagerAdapter(ChatViewController chatViewController) {
        // The page count comes from Tab.tabsCount(). getPage returns a view only for positions
        // that match one of Tab's three positions.
        PAGE_COUNT = Tab.tabsCount();
        chatPage = chatViewController.getChatPage();
        videoListPage = chatViewController.getVideoList();
        broadcasterProfile = chatViewController.getBroadcasterProfile();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = getPage(position);
        container.addView(page);
        return page;
    }

    /**
     * Compares the position against Tab's profile, chat and video positions, in that order. A
     * position that matches none of them yields null.
     */
    private View getPage(int position) {
        return (position == Tab.getBroadcasterProfilePosition()) ? broadcasterProfile
                : (position == Tab.getChatPosition()) ? chatPage :
                (position == Tab.getVideosPosition()) ? videoListPage : null;
    }

    public void showAll() {
        if (chatPage != null) {
            chatPage.setVisibility(View.VISIBLE);
        }
        if (videoListPage != null) {
            videoListPage.setVisibility(View.VISIBLE);
        }
        if (broadcasterProfile != null){
            broadcasterProfile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets every page except the one at the given position to GONE. If the position maps to no
     * page, pageToShow is null and every page is hidden. For example, passing the chat position
     * hides the video list and the profile but leaves chat as it was.
     */
    public void hideAllExcept(int pageShouldNotBeHidden) {
        final View pageToShow = getPage(pageShouldNotBeHidden);
        if (chatPage != pageToShow) {
            chatPage.setVisibility(View.GONE);
        }
        if (videoListPage != pageToShow) {
            videoListPage.setVisibility(View.GONE);
        }
        if (broadcasterProfile != null && broadcasterProfile != pageToShow){
            broadcasterProfile.setVisibility(View.GONE);
        }
    }
}
