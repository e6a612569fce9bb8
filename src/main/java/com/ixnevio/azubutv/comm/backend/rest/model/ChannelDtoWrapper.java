/*
 * Treats a channel list response as one channel: get returns the first element, or null when the
 * list is empty.
 */
package com.ixnevio.azubutv.comm.backend.rest.model;

import com.ixnevio.azubutv.dto.ChannelDTO;

public class ChannelDtoWrapper extends ListResponseDTO<ChannelDTO> {

    public ChannelDTO get() {
        return data.size() > 0 ? data.get(0) : null;
    }

}
