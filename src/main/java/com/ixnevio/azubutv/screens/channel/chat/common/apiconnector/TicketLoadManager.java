/*
 * Fetches an IRC ticket through ChatAPI with the given token and hands each result out once.
 * getTicket reads the current request's result and then drops the request, so the next getTicket
 * or startLoading sends a new one.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.apiconnector;

import com.ixnevio.azubutv.comm.ChatAPI;
import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.dto.IRCPackageDTO;

public class TicketLoadManager {

    private RequestTask<ChatAPI, IRCPackageDTO> ticketRequest;
    private final String token;

    public TicketLoadManager(String token) {
        this.token = token;
    }

    public void startLoading() {
        if (ticketRequest == null || ticketRequest.isFailed()) {
            ticketRequest = new TicketRequest().execute();
        }
    }

    public IRCPackageDTO getTicket() {
        if (ticketRequest == null) {
            startLoading();
        }
        IRCPackageDTO result = ticketRequest.getResult();
        // Clearing the request makes each ticket single-use: a second getTicket call starts a
        // fresh request instead of returning the same result.
        ticketRequest = null;
        return result;
    }

    public void cancel() {
        if (ticketRequest != null) {
            ticketRequest.cancel();
        }
    }

    private class TicketRequest extends RequestTask<ChatAPI, IRCPackageDTO> {

        protected TicketRequest() {
            super(new ChatAPI(token));
        }

        @Override
        protected IRCPackageDTO doInBackground() {
            return api.getTicket();
        }
    }
}
