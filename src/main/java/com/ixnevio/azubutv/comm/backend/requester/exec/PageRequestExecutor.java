/*
 * Loads one page for a PageRequest through an API created on each exec, wraps the returned list in
 * a PageResponse and hands it to the request's listener on the main thread. exec turns page index
 * and size into an offset and count, the API reports back through listLoaded, and cancel stops the
 * API so that no response is delivered.
 */
package com.ixnevio.azubutv.comm.backend.requester.exec;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixnevio.azubutv.comm.ListLoadedProcessor;
import com.ixnevio.azubutv.comm.PagedLoaderAPI;
import com.ixnevio.azubutv.comm.SortOrder;
import com.ixnevio.azubutv.comm.backend.cache.paged.DataPage;
import com.ixnevio.azubutv.comm.backend.requester.Listener;
import com.ixnevio.azubutv.comm.backend.requester.PageRequest;
import com.ixnevio.azubutv.comm.backend.requester.PageResponse;
import com.ixnevio.azubutv.comm.backend.requester.Request;

import java.util.ArrayList;

/**
 * Page Request Executor
 */
public abstract class PageRequestExecutor<T> implements ListLoadedProcessor<T>, RequestExecutor<T> {

    /**
     * Bound to the main looper so listeners run on the main thread.
     */
    private final Handler handler;
    private PageRequest pageRequest;
    private PagedLoaderAPI<T> api;
    private SortOrder cachedSortOrder;

    public PageRequestExecutor() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void exec(Request request) {
        pageRequest = (PageRequest) request;
        api = createApi();
        // Example: page index 3 with size 20 asks for offset 60 and count 20, items 60 to 79.
        int offset = pageRequest.pageIndex * pageRequest.pageSize;
        int count = pageRequest.pageSize;
        // Only a non-null sort order is cached, so a subclass returning null is asked again on
        // each exec.
        if (cachedSortOrder == null) {
            cachedSortOrder = createSortOrder();
        }
        api.loadItems(this, offset, count, cachedSortOrder);
    }

    @Override
    public void listLoaded(ArrayList<T> list) {
        DataPage<T> dataPage;
        if (list == null) {
            dataPage = null;
        } else if (list.isEmpty()) {
            dataPage = new DataPage<>(list, SystemClock.elapsedRealtime());
        } else {
            dataPage = new DataPage<>(list, SystemClock.elapsedRealtime());
        }
        // A failed load with a null list drops the total too, so a total never arrives without a
        // page.
        Integer itemsTotal = api.getTotal();
        if (itemsTotal != null && dataPage == null) {
            itemsTotal = null;
        }
        final Listener listener = pageRequest.getListener();
        final PageResponse<T> response = new PageResponse<>(pageRequest, dataPage, itemsTotal, SystemClock.elapsedRealtime());
        notifyListener(listener, response);
    }

    private void notifyListener(final Listener listener, final PageResponse<T> response) {
        // Checked before posting and again on the main thread, so a cancel made while the post
        // waits still suppresses the callback.
        if (!api.isCanceled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!api.isCanceled()) {
                        listener.onExecuted(response);
                    }
                }
            });
        }
    }

    protected abstract PagedLoaderAPI<T> createApi();

    protected abstract SortOrder createSortOrder();

    @Override
    public boolean cancel() {
        // Before exec there is no API, so cancel reports false.
        if (api != null) {
            api.cancel();
            return true;
        }
        return false;
    }
}
