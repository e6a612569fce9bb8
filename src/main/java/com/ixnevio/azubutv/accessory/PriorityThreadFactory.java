/*
 * Numbers threads from 1 in creation order with an atomic counter, so concurrent newThread calls
 * from an executor never share a number.
 */
package com.ixnevio.azubutv.accessory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads named "prefix-N" with the given Java thread priority.
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private final int priority;
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public PriorityThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement returns the value before incrementing, so a prefix of "img" yields
        // "img-1", then "img-2".
        Thread thread = new Thread(runnable, namePrefix + "-" + threadNumber.getAndIncrement());
        thread.setDaemon(true);
        // Throws IllegalArgumentException unless priority is within 1 to 10.
        thread.setPriority(priority);
        return thread;
    }
}
