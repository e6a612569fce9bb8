/*
 * DataElement pairs a cached value with the time it was last updated and a validity threshold.
 * Expiry works in two ways: an observer whose actuality is above the threshold sees the element as
 * already expired. Otherwise, the element expires one observer refresh interval after its update
 * time, counted on SystemClock.elapsedRealtime(). The scheduling code uses the remaining time to
 * decide when to refresh next.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedElement;

public class DataElement<T> {

    public T data;
    public long updated;
    /**
     * Float.MAX_VALUE means no finite actuality can exceed the threshold until invalidate() lowers
     * it.
     */
    public float validity = Float.MAX_VALUE;

    public DataElement(@NonNull T data, long updated) {
        this.data = data;
        this.updated = updated;
    }

    public boolean isNewerThan(DataElement<T> elementTo) {
        return elementTo == null || updated > elementTo.updated;
    }

    public boolean isOlderThan(DataElement<T> elementTo) {
        return elementTo == null || updated < elementTo.updated;
    }

    public void invalidate(float forActuality) {
        // Math.min keeps the strictest threshold seen so far, and the small offset makes an equal
        // actuality count as exceeding it: invalidate(1F) gives 0.9999, so an observer with
        // actuality 1.0 sees the element expired.
        validity = Math.min(validity, forActuality - 0.0001f);
    }

    public int getTimeToExpire(ObservedElement observedElement, int baseRefreshInterval) {
        int timeToExpire;

        if (observedElement.actuality > validity) {
            timeToExpire = 0;
        } else {
            long expires = updated + observedElement.calcRefreshInterval(baseRefreshInterval);
            long currentTime = SystemClock.elapsedRealtime();
            long timeToExpireLong = expires - currentTime;
            // Negative remainders are clamped to 0, so a past deadline reads as "expire now".
            timeToExpire = timeToExpireLong > 0 ? (int) timeToExpireLong : 0;
        }

        return timeToExpire;
    }

    public int getTimeToNextRefresh(ObservedElement observedElement, int baseRefreshInterval) {
        int timeToNextRefresh = getTimeToExpire(observedElement, baseRefreshInterval);
        if (timeToNextRefresh <= 0) {
            // An expired element waits a full refresh interval instead of 0, so the scheduler is
            // not asked to fire again immediately.
            timeToNextRefresh = observedElement.calcRefreshInterval(baseRefreshInterval);
        }
        return timeToNextRefresh;
    }

    public boolean isExpired(ObservedElement observedElement, int baseRefreshInterval) {
        return getTimeToExpire(observedElement, baseRefreshInterval) <= 0;
    }
}
