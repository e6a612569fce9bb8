/*
 * Forwards Retrofit results to a callback that is held only through a weak reference, so a pending
 * request does not keep that callback reachable. Once the callback has been collected, results are
 * dropped.
 */
package com.ixnevio.azubutv.comm.backend.rest;

import java.lang.ref.WeakReference;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wrapper for retrofit callback to keep WeakReference to real callback.
 */
public class WeakCallback<T> implements Callback<T> {

    private final WeakReference<Callback<T>> realWeak;


    public WeakCallback(Callback<T> real) {
        realWeak = new WeakReference<Callback<T>>(real);
    }

    @Override
    public void onFailure(Throwable t) {
        // Reading the reference once into a local keeps the callback from being cleared between
        // the check and the call.
        Callback<T> real = realWeak.get();

        if (null != real) {
            real.onFailure(t);
        }
    }

    @Override
    public void onResponse(Response<T> response) {
        Callback<T> real = realWeak.get();

        if (null != real) {
            real.onResponse(response);
        }
    }

}
