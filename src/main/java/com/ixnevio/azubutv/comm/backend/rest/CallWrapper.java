/*
 * Wraps a Retrofit call so that cancel() silences callbacks at once. A flag set on the caller's
 * thread makes the forwarding callback drop any later response or failure, while the underlying
 * call is cancelled on a background executor taken from Container.
 */
package com.ixnevio.azubutv.comm.backend.rest;

import com.ixnevio.azubutv.global.Container;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallWrapper<T> implements Call<T> {

    private boolean cancelled;

    private final Call<T> real;

    public CallWrapper(Call<T> real) {
        this.real = real;
    }

    @Override
    public Response<T> execute() throws IOException {
        return real.execute();
    }

    public void enqueueWeak(Callback<T> callback) {
        enqueue(new WeakCallback<T>(callback));
    }

    @Override
    public boolean isExecuted() {
        return false;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        // Results that arrive after cancel() are dropped rather than passed on, so callers need
        // not check for cancellation themselves.
        real.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Response<T> response) {
                if (!cancelled) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!cancelled) {
                    callback.onFailure(t);
                }
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        Container.getInstance().getExecutors().getBackground().submit(new Runnable() {
            @Override
            public void run() {
                real.cancel();
            }
        });
    }

    @Override
    public boolean isCanceled() {
        return cancelled;
    }

    @Override
    public Call<T> clone() {
        // The clone wraps a clone of the inner call and starts with a fresh, uncancelled flag.
        return new CallWrapper<T>(real.clone());
    }
}
