/*
 * A callback that receives true when some UI becomes visible and false when it is hidden.
 */
package com.ixnevio.azubutv.screens.channel.audio_only;

public interface UiVisibilityChangeListener {
    void onVisibilityChange(boolean isVisible);
}
