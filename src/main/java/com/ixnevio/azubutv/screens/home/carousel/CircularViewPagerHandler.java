/*
 * Makes a ViewPager wrap around by treating its first and last pages as copies and jumping off
 * them silently after a short delay. The caller must register this handler as the pager's
 * page-change listener. It forwards scroll and selection events to an optional inner listener with
 * positions shifted down by one, so the inner listener counts real pages from 0.
 */
package com.ixnevio.azubutv.screens.home.carousel;

import android.support.v4.view.ViewPager;

public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
    public static final int SET_ITEM_DELAY = 300;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public CircularViewPagerHandler(final ViewPager viewPager) {
        mViewPager = viewPager;
        // Starts on page 1, the first real page, because page 0 is the wrap-around copy.
        mViewPager.setCurrentItem(1, false);
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        invokeOnPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(final int position) {
        // The jump is posted before the inner listener is notified, but it runs SET_ITEM_DELAY ms
        // later. This lets the swipe animation finish first.
        handleSetCurrentItemWithDelay(position);
        invokeOnPageSelected(position);
    }

    private void handleSetCurrentItemWithDelay(final int position) {
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleSetCurrentItem(position);
            }
        }, SET_ITEM_DELAY);
    }

    private void handleSetCurrentItem(final int position) {
        // For example, with 7 pages lastPosition is 6. Selecting page 0 jumps to page 5, selecting
        // page 6 jumps to page 1, and other pages stay put. The jumps do not animate.
        int lastPosition = mViewPager.getAdapter().getCount() - 1;
        if (position == 0) {
            mViewPager.setCurrentItem(lastPosition - 1, false);
        } else if (position == lastPosition) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    private void invokeOnPageSelected(final int position) {
        if (mListener != null) {
            // Positions are shifted by one, so page 1 is reported as 0. The edge pages are
            // reported as -1 and count - 2 before the delayed jump.
            mListener.onPageSelected(position - 1);
        }
    }

    private void invokeOnPageScrollStateChanged(final int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        invokeOnPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    private void invokeOnPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position - 1, positionOffset, positionOffsetPixels);
        }
    }
}
