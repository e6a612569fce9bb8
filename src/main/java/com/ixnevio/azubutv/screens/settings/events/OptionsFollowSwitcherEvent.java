/*
 * Event object carrying a single checked flag for a switcher.
 */
package com.ixnevio.azubutv.screens.settings.events;

public class OptionsFollowSwitcherEvent {
    public boolean checked;

    public OptionsFollowSwitcherEvent(boolean checked) {
        this.checked = checked;
    }
}
