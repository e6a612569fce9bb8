/*
 * Contract for looking up the paged Requester that serves a list in a given SortType order.
 */
package com.ixnevio.azubutv.comm.backend.front.requesters.paged;

import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.comm.backend.requester.Requester;

public interface SortedListRequesters {

    public Requester getBy(SortType sort);
}
