/*
 * Shows the soft keyboard, either always or only when the editor has focus.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.ui.fragment.logic;

public interface EditorsKeyboardShower {

    void showKeyboard();

    void showKeyboardIfEditorFocused();
}
