/*
 * Menu actions that items report to the controller, plus expand and collapse events for two items.
 */
package com.ixnevio.azubutv.menu.model;

public enum MenuAction {
    NONE,
    HOME,
    SIGN_IN,
    USER,
    SIGN_OUT,
    GAMES,
    CHANNELS,
    VIDEOS,
    SETTINGS,
    TERMS,
    PRIVACY,
    USER_ITEM_EXPANDED,
    USER_ITEM_COLLAPSED,
    FEEDBACK_ITEM_EXPANDED,
    FEEDBACK_ITEM_COLLAPSED;

    }
