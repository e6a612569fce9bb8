/*
 * Holds a span of item indices with an actuality level and maps it onto the page indices it
 * touches, either as a sorted set or as ObservedElement values that carry that actuality. The
 * constructor rejects negative bounds and non-positive actuality, and it shortens overly wide
 * spans, so page lookups work on checked values.
 */
package com.ixnevio.azubutv.comm.backend.cache.observed;

import com.ixnevio.azubutv.utils.Log;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ObservedRange {
    public static final String TAG = ObservedRange.class.getSimpleName();

    /**
     * Largest allowed value of end minus start; a wider span is shortened rather than rejected.
     */
    private final static int MAX_ALLOWED_RANGE = 100;

    public final int start;
    public final int end;
    public final float actuality;

    public ObservedRange(int start, int end, float actuality) {
        if (start < 0 || end < 0 || actuality <= 0f) {
            throw new IllegalArgumentException(
                    "Range start & end & actuality can't be negative. start = " + start + " end = "
                            + end + " actuality = " + actuality);
        }
        // Only forward spans are checked: start 10 with end 250 becomes end 110 and is logged with
        // a cooldown. When start exceeds end, the difference is negative, so nothing is capped.
        if (end - start > MAX_ALLOWED_RANGE) {
            end = start + MAX_ALLOWED_RANGE;
            Log.wtfWithCooldown(TAG + "EnormousObservedRange", 3600000L,
                    new Exception(
                            "Enormous observable range: start = " + start + ", end = " + end));
        }

        this.start = start;
        this.end = end;
        this.actuality = actuality;
    }

    /**
     * Produces one element per page, in the ascending order of the TreeSet, and every element has
     * this range's actuality.
     */
    public Collection<ObservedElement> toElements(int itemsOnPage) {
        List<ObservedElement> observedElements = new LinkedList<ObservedElement>();
        for (int pageIndex : calcObservedPages(itemsOnPage)) {
            observedElements.add(new ObservedElement(pageIndex, actuality));
        }
        return observedElements;
    }

    public Set<Integer> calcObservedPages(int itemsOnPage) {
        if (itemsOnPage <= 0) {
            throw new IllegalArgumentException(
                    "pageSize must be grater than zero. pageSize = " + itemsOnPage);
        }

        Set<Integer> observedPages = new TreeSet<Integer>();

        // Taking min and max lets a range given in reverse order map to the same pages.
        int min = Math.min(start, end);
        int max = Math.max(start, end);

        // Example: start 25 and end 54 with 10 items per page give pages 2 through 5, with both
        // ends included.
        int pageFirst = min / itemsOnPage;
        int pageLast = max / itemsOnPage;

        for (int page = pageFirst; page <= pageLast; page++) {
            observedPages.add(page);
        }

        return observedPages;
    }

}
