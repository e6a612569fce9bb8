/*
 * Wraps a Retrofit callback so a caller can detach it: once cancel() runs, later success or
 * failure results are dropped instead of forwarded.
 */
package com.ixnevio.azubutv.comm.backend.rest.uiintegration;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CallbackDecorator<T> implements Callback<T> {

    private Callback<T> real;

    public CallbackDecorator(Callback<T> real) {
        this.real = real;
    }

    /**
     * Cancelling is one-way, because nothing sets the wrapped callback again after it is nulled.
     */
    public void cancel() {
        real = null;
    }

    @Override
    public void success(T t, Response response) {
        if (real != null) {
            real.success(t, response);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (real != null) {
            real.failure(retrofitError);
        }
    }
}
