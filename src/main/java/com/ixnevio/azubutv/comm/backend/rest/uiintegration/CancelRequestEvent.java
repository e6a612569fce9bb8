/*
 * Event naming a result class whose pending requests the adapters for that class should cancel.
 */
package com.ixnevio.azubutv.comm.backend.rest.uiintegration;

public class CancelRequestEvent {
    public final Class<? extends RetrofitResultHolder> resultType;

    public CancelRequestEvent(Class<? extends RetrofitResultHolder> resultType) {
        this.resultType = resultType;
    }
}
