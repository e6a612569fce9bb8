/*
 * Holds the x and y of an intercepted scroll-view touch as two public float fields.
 */
package com.ixnevio.azubutv.screens.channel.chat;

public class ChannelScrollViewInterceptTouchEvent {

    public ChannelScrollViewInterceptTouchEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x;
    public float y;
}
