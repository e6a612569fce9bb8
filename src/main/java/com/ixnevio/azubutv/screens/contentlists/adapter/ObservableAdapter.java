/*
 * Contract for handing an adapter the ranges of list positions that are currently observed.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;

public interface ObservableAdapter {
    void setObserved(ObservedRanges ranges);
}
