/*
 * Event object carrying one EmoticonDTO, held in a public mutable field.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider;

import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;

public class EmoticonLoadedEvent {

    public EmoticonDTO emoticonDTO;

    public EmoticonLoadedEvent(EmoticonDTO emoticonDTO) {
        this.emoticonDTO = emoticonDTO;
    }
}
