package com.ixnevio.azubutv.accessory;

/**
 * Controls request logic.
 * Supports re-start on different side events.
 */
public abstract class RetrierTask {

    private GenericNetworkRequestRetrier retrier;
    private boolean started;


    public void start() {
        // Cancelling first keeps at most one request running and resets the retrier's backoff.
        cancel();
        started = true;
        doWork();
    }

    /**
     * Stops running request and cancel related stuff.
     * If Stop, rest will not be resumed by itself (post-UI-visibility etc.).
     */
    public void cancel() {
        // Does nothing unless started, so onCancel() does not run twice in a row.
        if (started) {
            if (retrier != null) {
                retrier.clear();
            }
            onCancel();
            started = false;
        }
    }

    public void reset() {
        cancel();
        start();
    }

    protected void retry() {
        getRetrier().onFailed();
    }

    protected void complete() {
        cancel();
    }

    public GenericNetworkRequestRetrier getRetrier() {
        // Created on the first failure and reused. Its retries call doWork() directly rather than
        // start(), so started stays true.
        if (retrier == null) {
            retrier = new GenericNetworkRequestRetrier(new GenericNetworkRequestRetrier.Requester() {
                @Override
                public void onRetry() {
                    doWork();
                }
            });
        }
        return retrier;
    }

    protected abstract void doWork();

    protected abstract void onCancel();
}
