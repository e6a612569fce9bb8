/*
 * Immutable pair of a page index and an actuality, with value equality on both fields.
 */
package com.ixnevio.azubutv.comm.backend.cache.observed;

public class ObservedElement {
    public final int index;
    public final float actuality;

    public ObservedElement(int index, float actuality) {
        this.index = index;
        this.actuality = actuality;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ObservedElement)) {
            return false;
        }

        ObservedElement that = (ObservedElement) o;

        return Float.compare(that.actuality, actuality) == 0 && index == that.index;

    }

    @Override
    public int hashCode() {
        int result = index;
        result = 31 * result + (actuality != +0.0f ? Float.floatToIntBits(actuality) : 0);
        return result;
    }

    /**
     * Divides the base interval by actuality and truncates the result, so base 1000 gives 4000 at
     * actuality 0.25 and 1000 at actuality 1.
     */
    public int calcRefreshInterval(int baseInterval) {
        return (int) ((float) baseInterval / actuality);
    }
}
