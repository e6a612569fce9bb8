/*
 * Callback that receives one Android Message at a time, as ChatMessagesBuffer replays the messages
 * it has stored.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import android.os.Message;

public interface ChatMessageProcessor {

    void processMessage(Message msg);
}
