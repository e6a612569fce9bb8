/*
 * Pairs a channel-list loader with an optional ticket loader, so a chat screen can start, read and
 * cancel both together. The ticket loader exists only when needTicket is true. Otherwise getTicket
 * returns null, and the start and cancel calls skip it.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.apiconnector;

import com.ixnevio.azubutv.dto.ChatChannelDTO;
import com.ixnevio.azubutv.dto.IRCPackageDTO;

import java.util.List;

public class ChatApiDataLoader {

    private final String token;
    private final String broadcasterName;
    private final TicketLoadManager ticketLoadManager;
    private final ChannelsLoadManager channelsLoadManager;

    /**
     * needTicket is fixed at construction, so a loader built with false can never provide a
     * ticket.
     */
    public ChatApiDataLoader(String token, String broadcasterName, boolean needTicket) {
        this.token = token;
        this.broadcasterName = broadcasterName;
        this.channelsLoadManager = new ChannelsLoadManager(broadcasterName);
        if (needTicket) {
            this.ticketLoadManager = new TicketLoadManager(this.token);
        } else {
            this.ticketLoadManager = null;
        }
    }

    public void startDataLoading() {
        channelsLoadManager.startLoading();
        if (ticketLoadManager != null) {
            ticketLoadManager.startLoading();
        }
    }

    /**
     * Delegates to ChannelsLoadManager, which starts the request itself if startDataLoading was
     * not called first.
     */
    public List<ChatChannelDTO> getChannels() {
        return channelsLoadManager.getChannels();
    }

    public IRCPackageDTO getTicket() {
        return ticketLoadManager != null ? ticketLoadManager.getTicket() : null;
    }

    public void cancel() {
        channelsLoadManager.cancel();
        if (ticketLoadManager != null) {
            ticketLoadManager.cancel();
        }
    }
}
