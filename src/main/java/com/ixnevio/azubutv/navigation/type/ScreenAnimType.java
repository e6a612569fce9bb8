/*
 * Lists the kinds of screen transition: none, fade, and two horizontal slides.
 */
package com.ixnevio.azubutv.navigation.type;

public enum ScreenAnimType {
    NONE_TYPE,
    FADE_TYPE,
    RIGHT_TO_LEFT_TYPE,
    LEFT_TO_RIGHT_TYPE
}
