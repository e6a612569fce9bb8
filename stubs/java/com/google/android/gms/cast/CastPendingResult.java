// Stand-in helper for the Google Cast SDK (not a public SDK class): the PendingResult handed out by
// the stand-in Cast API and RemoteMediaPlayer. The stand-in receiver sets the result; callbacks are
// delivered on the main thread; cancel() drops the callback, as the real PendingResult does.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/**
 * Holds one result, set once through setResult or setFailure; a later result, or any result after
 * cancel, is dropped. await blocks on the lock, waking at least once a second, and turns a passed
 * deadline, an interrupt or a cancel into a failure built by the factory. A callback gets the
 * result posted to the main looper once both are present. Both await and callback delivery mark
 * the result consumed, so using the other one afterwards throws.
 */
final class CastPendingResult<R extends Result> extends PendingResult<R> {

    /** Builds the result reported for a failure status (timeout, cancel, error). */
    interface FailureFactory<R extends Result> {
        R create(Status status);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final FailureFactory<R> failureFactory;
    private final Object lock = new Object();
    private R result;
    private ResultCallback<? super R> callback;
    private Runnable timeoutTask;
    private boolean canceled;
    private boolean consumed;

    CastPendingResult(FailureFactory<R> failureFactory) {
        this.failureFactory = failureFactory;
    }

    static <R extends Result> CastPendingResult<R> immediate(R result, FailureFactory<R> failureFactory) {
        CastPendingResult<R> pendingResult = new CastPendingResult<>(failureFactory);
        pendingResult.setResult(result);
        return pendingResult;
    }

    void setResult(R newResult) {
        synchronized (lock) {
            if (result != null || canceled) {
                return;
            }
            result = newResult;
            lock.notifyAll();
        }
        deliverIfReady();
    }

    void setFailure(int statusCode) {
        setResult(failureFactory.create(new Status(statusCode)));
    }

    boolean isDone() {
        synchronized (lock) {
            return result != null || canceled;
        }
    }

    @Override
    public R await() {
        return await(0, TimeUnit.MILLISECONDS);
    }

    /**
     * A zero timeout waits without limit. Waiting on the main thread would block the thread that
     * produces the result, so it is refused there.
     */
    @Override
    public R await(long time, TimeUnit unit) {
        synchronized (lock) {
            if (result == null && !canceled && Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("await must not be called on the UI thread");
            }
            if (consumed) {
                throw new IllegalStateException("Result has already been consumed.");
            }
            long deadline = time > 0 ? System.currentTimeMillis() + unit.toMillis(time) : Long.MAX_VALUE;
            try {
                while (result == null && !canceled) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        return failureFactory.create(new Status(CommonStatusCodes.TIMEOUT));
                    }
                    lock.wait(Math.min(left, 1000L));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return failureFactory.create(new Status(CommonStatusCodes.INTERRUPTED));
            }
            if (canceled) {
                return failureFactory.create(new Status(CommonStatusCodes.CANCELED));
            }
            consumed = true;
            return result;
        }
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            canceled = true;
            callback = null;
            lock.notifyAll();
        }
        if (timeoutTask != null) {
            MAIN.removeCallbacks(timeoutTask);
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public void setResultCallback(ResultCallback<? super R> resultCallback) {
        synchronized (lock) {
            if (consumed) {
                throw new IllegalStateException("Result has already been consumed.");
            }
            if (canceled) {
                return;
            }
            callback = resultCallback;
        }
        deliverIfReady();
    }

    /**
     * If no result arrives in time, the callback gets a TIMEOUT failure and a later result is
     * dropped.
     */
    @Override
    public void setResultCallback(ResultCallback<? super R> resultCallback, long time, TimeUnit unit) {
        setResultCallback(resultCallback);
        if (!isDone()) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    setResult(failureFactory.create(new Status(CommonStatusCodes.TIMEOUT)));
                }
            };
            MAIN.postDelayed(timeoutTask, unit.toMillis(time));
        }
    }

    private void deliverIfReady() {
        final ResultCallback<? super R> target;
        final R delivered;
        synchronized (lock) {
            if (result == null || callback == null || canceled || consumed) {
                return;
            }
            target = callback;
            delivered = result;
            callback = null;
            consumed = true;
        }
        if (timeoutTask != null) {
            MAIN.removeCallbacks(timeoutTask);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    target.onResult(delivered);
                }
            }
        });
    }
}
