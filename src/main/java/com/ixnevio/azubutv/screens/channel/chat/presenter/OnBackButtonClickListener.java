/*
 * Callback that EmoticonsPresenter calls from backButtonClick, when one is set.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

public interface OnBackButtonClickListener {

    void onBackButtonClick();
}
