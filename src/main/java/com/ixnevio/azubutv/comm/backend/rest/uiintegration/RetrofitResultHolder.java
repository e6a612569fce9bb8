/*
 * Carries the outcome of one Retrofit call, either a response or a failure, and replays it into a
 * Callback through notifyListener.
 */
package com.ixnevio.azubutv.comm.backend.rest.uiintegration;

import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitResultHolder<T> {
    boolean success;

    Response<T> response;

    Throwable failure;

    /**
     * Needed by CallbackToEventAdapter, which creates holders through Class.newInstance.
     */
    public RetrofitResultHolder() {
    }

    public RetrofitResultHolder(Response<T> response) {
        setResponse(response);
    }

    public RetrofitResultHolder(Throwable failure) {
        setFailure(failure);
    }

    /**
     * Each setter clears the other field, so the success flag alone decides which value
     * notifyListener passes on.
     */
    public RetrofitResultHolder<T> setResponse(Response<T> response) {
        success = true;
        this.response = response;
        failure = null;
        return this;
    }

    public RetrofitResultHolder<T> setFailure(Throwable error) {
        success = false;
        this.response = null;
        this.failure = error;
        return this;
    }

    public void notifyListener(Callback<T> listener) {
        if (success) {
            listener.onResponse(response);
        } else {
            listener.onFailure(failure);
        }
    }
}
