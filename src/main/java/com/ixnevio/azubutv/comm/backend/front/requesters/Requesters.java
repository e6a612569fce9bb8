/*
 * Entry point to the backend's requester groups. It hands out the paged group and rebuilds it
 * whenever the weak reference is empty or has been cleared.
 */
package com.ixnevio.azubutv.comm.backend.front.requesters;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.PagedRequesters;

import java.lang.ref.WeakReference;

public class Requesters {
    private final Backend backend;

    private WeakReference<PagedRequesters> pagedWeak = new WeakReference<>(null);

    public Requesters(Backend backend) {
        this.backend = backend;
    }

    public PagedRequesters getPaged() {
        // Reading into a local strong reference keeps the instance alive until it is returned.
        // Calling pagedWeak.get() a second time could yield null.
        PagedRequesters paged = pagedWeak.get();
        if (paged == null) {
            paged = new PagedRequesters(this.backend, this);
            pagedWeak = new WeakReference<>(paged);
        }
        return paged;
    }
}
