/*
 * Lifecycle callbacks for UI parts, including configuration changes.
 */
package com.ixnevio.azubutv.screens.common;

public interface UiLifecycleListenerExtended {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onConfigurationChanged();
}
