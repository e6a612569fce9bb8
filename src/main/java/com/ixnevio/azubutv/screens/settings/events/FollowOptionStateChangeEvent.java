/*
 * Event object carrying the checked state of a follow option switch.
 */
package com.ixnevio.azubutv.screens.settings.events;

public class FollowOptionStateChangeEvent {
    public boolean isChecked;

    public FollowOptionStateChangeEvent(boolean isChecked){
        this.isChecked = isChecked;
    }
}
