/*
 * Start, stop and destroy callbacks forwarded from the hosting screen's lifecycle.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

public interface UiLifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
