/*
 * Collects ObservedRange entries through a chainable add and flattens them into per-page
 * ObservedElement values. It can also append preloading ranges around each range whose actuality
 * equals Actuality.USER.
 */
package com.ixnevio.azubutv.comm.backend.cache.observed;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ObservedRanges {
    /**
     * Ranges kept in insertion order; getRanges exposes this same list, and addListPreloading
     * appends to it.
     */
    private final List<ObservedRange> ranges = new LinkedList<>();

    public ObservedRanges() {
    }

    public ObservedRanges(int start, int end, float actuality) {
        add(start, end, actuality);
    }

    /**
     * Sanitizes input before building an ObservedRange, whose constructor throws on negative
     * bounds or non-positive actuality: negative bounds become 0, and an actuality of 0 or below
     * becomes LOWEST.
     */
    public ObservedRanges add(int start, int end, float actuality) {
        start = (start < 0) ? 0 : start;
        end = (end < 0) ? 0 : end;
        actuality = (actuality <= 0f) ? Actuality.LOWEST : actuality;

        ranges.add(new ObservedRange(start, end, actuality));

        return this;
    }

    public List<ObservedRange> getRanges() {
        return ranges;
    }

    /**
     * A page touched by several ranges appears once per range, possibly with different
     * actualities, because no merging happens here.
     */
    public Collection<ObservedElement> toElements(int pageSize) {
        List<ObservedElement> observedElements = new LinkedList<>();
        for (ObservedRange observedRange : ranges) {
            observedElements.addAll(observedRange.toElements(pageSize));
        }
        return observedElements;
    }

    public ObservedRanges addListPreloading(int preloadingItemsCount, int countTotal) {
        // Iterates over a copy because add appends to ranges inside the loop, and the live list's
        // iterator would throw ConcurrentModificationException.
        for (ObservedRange range : new LinkedList<ObservedRange>(ranges)) {
            // Exact float equality; HIGH has the same value as USER, so HIGH ranges also get
            // preloading.
            boolean userInterested = (range.actuality == Actuality.USER);
            if (userInterested) {
                // Example: range 20 to 30 with preloading 10 and total 35 adds range 10 to 35 at
                // LIST_BEFORE_AFTER_USER; a negative start is clamped to 0 by add.
                int beforeUser = range.start - preloadingItemsCount;
                int afterUser = range.end + preloadingItemsCount;
                if (afterUser > countTotal) {
                    afterUser = countTotal;
                }
                add(beforeUser, afterUser, Actuality.LIST_BEFORE_AFTER_USER);
            }
        }
        return this;
    }

}
