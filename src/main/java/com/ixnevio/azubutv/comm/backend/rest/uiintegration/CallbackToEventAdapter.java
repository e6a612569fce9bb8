/*
 * Bridges a Retrofit Callback to an EventBus: when the call finishes, a fresh holder of the
 * configured result class is filled with the response or failure and posted as a sticky event.
 * setRequest and setEventBus must both be called before the call completes or is cancelled, since
 * onResponse, onFailure and cancel use those fields without checks.
 */
package com.ixnevio.azubutv.comm.backend.rest.uiintegration;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackToEventAdapter<ResponseType, ResultEventType extends RetrofitResultHolder>
        implements Callback<ResponseType> {
    private final Class<ResultEventType> resultType;

    public CallbackToEventAdapter(Class<ResultEventType> clazz) {
        resultType = clazz;
    }

    private Call request;

    private EventBus eventBus;

    public void setRequest(Call request) {
        this.request = request;
    }

    /**
     * Registering here makes this adapter receive CancelRequestEvent. It stays registered until the
     * call completes or a matching cancel unregisters it.
     */
    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
        eventBus.register(this);
    }

    /**
     * Unregistering first keeps a later CancelRequestEvent from reaching a finished call; the
     * result class needs a public no-argument constructor for newInstance, and any reflection
     * error is rethrown unchecked.
     */
    @Override
    public void onResponse(Response<ResponseType> response) {
        eventBus.unregister(this);
        try {
            ResultEventType res = resultType.newInstance();
            res.setResponse(response);
            eventBus.postSticky(res);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        eventBus.unregister(this);
        try {
            ResultEventType res = resultType.newInstance();
            res.setFailure(t);
            eventBus.postSticky(res);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Matches on exact class equality, so one cancel event stops every pending adapter created for
     * that result class.
     */
    @SuppressWarnings("unused")
    public void onEvent(CancelRequestEvent event) {
        if (resultType.equals(event.resultType)) {
            eventBus.unregister(this);
            cancel();
        }
    }

    public void cancel() {
        request.cancel();
    }
}
