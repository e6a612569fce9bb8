/*
 * Contract for an emoticon picker that can be shown or hidden and refilled with channel,
 * subscriber and global emoticon lists.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;

import java.util.List;

public interface EmoticonsKeyboard {

    void show();

    void hide();

    void updateChannelEmoticons(List<EmoticonDTO> items, List<EmoticonDTO> subscriberItems);

    void updateGlobalEmoticons(List<EmoticonDTO> globalEmoticons);
}
