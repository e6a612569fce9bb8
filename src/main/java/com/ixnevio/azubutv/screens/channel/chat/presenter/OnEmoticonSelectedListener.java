/*
 * Receives the emoticon that EmoticonsPresenter forwards from emoticonClick, if a listener is set.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;

public interface OnEmoticonSelectedListener {

    void onEmoticonSelected(EmoticonDTO emoticonDTO);

}
