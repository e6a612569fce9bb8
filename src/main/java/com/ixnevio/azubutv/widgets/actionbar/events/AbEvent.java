package com.ixnevio.azubutv.widgets.actionbar.events;

/**
 * Common base type for action bar click events; it holds no state.
 */
public class AbEvent {
    //Empty placeHolder
}
