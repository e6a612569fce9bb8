/*
 * Queues Android Messages and hands them, in the order they were added, to a ChatMessageProcessor
 * whenever processDeferredMessages is called with a processor set, then empties the queue. The
 * list and the processor field are both accessed only under the instance lock.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import android.os.Message;

import java.util.ArrayList;

public class ChatMessagesBuffer {

    private final ArrayList<Message> deferredMessages = new ArrayList<>();
    private ChatMessageProcessor processor;

    public void processDeferredMessages() {

        // With no processor set, messages stay queued for a later call.
        final ChatMessageProcessor current = getProcessor();
        if (current != null)

        {
            // Replay runs inside the lock, so addMessage on another thread waits until the queue
            // is drained and cleared instead of changing the list during iteration. The processor
            // captured above is used even if it is replaced in the meantime.
            synchronized (this) {
                for (Message msg : deferredMessages) {
                    current.processMessage(msg);
                }
                deferredMessages.clear();
            }
        }
    }

    public void addMessage(Message msg) {
        synchronized (this) {
            deferredMessages.add(msg);
        }
    }

    public ChatMessageProcessor getProcessor() {
        synchronized (this) {
            return processor;
        }
    }

    public void setProcessor(ChatMessageProcessor processor) {
        synchronized (this) {
            this.processor = processor;
        }
    }

}
