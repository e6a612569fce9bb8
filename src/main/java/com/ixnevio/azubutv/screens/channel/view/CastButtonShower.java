package com.ixnevio.azubutv.screens.channel.view;

public interface CastButtonShower {
    /**
     * true shows the cast button; false hides it.
     */
    void setEnabled(boolean enabled); // shortly : whether to show, whether to hide.
}
