package com.ixnevio.azubutv.comm.backend.front.services;

import com.ixnevio.azubutv.utils.Log;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Retry policy for Observable.retryWhen: resubscribes after a fixed delay, up to maxRetries times
 * per subscription, then passes the last error on.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private static final String TAG = RetryWithDelay.class.getSimpleName();

    private final int maxRetries;
    private final int retryDelayMillis;

    public RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        // The counter lives per subscription, so a resubscribed observable starts from zero.
        final int[] retryCount = {0};
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                if (++retryCount[0] <= maxRetries) {
                    Log.w(TAG, "Retry " + retryCount[0] + " of " + maxRetries + " in " + retryDelayMillis + " ms after: " + throwable);
                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
