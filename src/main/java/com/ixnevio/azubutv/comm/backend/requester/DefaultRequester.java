/*
 * Runs each request on its own executor from the factory and tracks it in a map keyed by the
 * request until it answers or is cancelled. exec swaps the request's listener for a wrapper that
 * drops the map entry before passing the response on to the caller's listener, so isLoading and
 * getActiveRequests cover only requests still waiting.
 */
package com.ixnevio.azubutv.comm.backend.requester;

import com.ixnevio.azubutv.comm.backend.requester.exec.RequestExecutor;
import com.ixnevio.azubutv.comm.backend.requester.exec.RequestExecutorFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultRequester implements Requester {

    /**
     * Keys use the request's equals and hashCode, so two PageRequests with the same page index
     * share one entry.
     */
    private final Map<Request, RequestExecutor> tasks = new HashMap<>();
    private final RequestExecutorFactory executorFactory;

    public DefaultRequester(RequestExecutorFactory executorFactory) {
        this.executorFactory = executorFactory;
    }

    @Override
    public void exec(final Request request) {
        // Captured before the swap so the wrapper can still reach the caller's listener.
        final Listener originalListener = request.getListener();
        request.setListener(new Listener() {
            @Override
            public void onExecuted(Response response) {
                tasks.remove(request);
                originalListener.onExecuted(response);
            }
        });
        RequestExecutor executor = executorFactory.createExecutor();
        executor.exec(request);
        tasks.put(request, executor);
    }

    @Override
    public boolean cancel(Request request) {
        RequestExecutor executor = tasks.get(request);
        if (executor != null) {
            executor.cancel();
            tasks.remove(request);
            return true;
        }
        return false;
    }

    @Override
    public void cancelAll() {
        for (Map.Entry<Request, RequestExecutor> task : tasks.entrySet()) {
            task.getValue().cancel();
        }
        tasks.clear();
    }

    @Override
    public boolean isLoading(Request request) {
        return tasks.containsKey(request);
    }

    @Override
    public Collection<? extends Request> getActiveRequests() {
        // Returns the live key set, so it shrinks as requests finish and is emptied by cancelAll.
        return tasks.keySet();
    }

}
