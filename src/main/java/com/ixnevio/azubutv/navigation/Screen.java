/*
 * Lists each destination a NavigationController can be asked for; NONE means nothing is shown yet.
 */
package com.ixnevio.azubutv.navigation;

public enum Screen {
    NONE,
    HOME,
    GAMES,
    GAME_OVERVIEW,
    CHANNELS,
    VIDEOS,
    SETTINGS,
    NEWS,
    SEARCH,
    CHANNEL_DETAILS,
    SIGN_IN,
    SIGN_UP,
    FORGOT_PASSWORD,
    TERMS,
    PRIVACY,
}
