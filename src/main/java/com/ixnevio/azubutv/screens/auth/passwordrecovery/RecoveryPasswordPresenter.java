/*
 * Validates the entered email, posts a password-recovery request and turns the outcome into calls
 * on the fragment. The outcome returns as a MyRetrofitResultHolder event through the shared
 * RetrofitRequestBus. The presenter holds a subscription to that bus only between OnStartEvent and
 * OnStopEvent. The screen mode is written to the saved state, so a recreated screen reopens in the
 * success view.
 */
package com.ixnevio.azubutv.screens.auth.passwordrecovery;

import android.content.DialogInterface;
import android.os.Bundle;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnSaveInstanceStateEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.backend.auth.FieldValidator;
import com.ixnevio.azubutv.comm.backend.rest.CallWrapper;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.EmailDTO;
import com.ixnevio.azubutv.comm.backend.rest.uiintegration.CallbackToEventAdapter;
import com.ixnevio.azubutv.comm.backend.rest.uiintegration.RetrofitRequestBus;
import com.ixnevio.azubutv.comm.backend.rest.uiintegration.RetrofitResultHolder;
import com.ixnevio.azubutv.global.Container;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecoveryPasswordPresenter {
    private static final String TAG = RecoveryPasswordPresenter.class.getSimpleName();

    /**
     * Bundle key under which the screen mode survives recreation.
     */
    private static final String RECOVERY_PASSWORD_SCREEN_MODE = "RecoveryPasswordPresenter.screenMode";

    private final RecoveryPasswordFragment view;

    private final RetrofitRequestBus retrofitRequestBus;

    private ScreenMode screenMode;


    public RecoveryPasswordPresenter(RecoveryPasswordFragment view, Bundle savedInstanceState) {
        retrofitRequestBus = Container.getInstance().getBackend().getRetrofitRequestBus();
        this.view = view;

        if (savedInstanceState != null) {
            screenMode = (ScreenMode) savedInstanceState.getSerializable(RECOVERY_PASSWORD_SCREEN_MODE);
        } else {
            // A fresh screen removes any request of this result type still held by the bus before
            // it starts in NORMAL mode.
            retrofitRequestBus.clearRequest(MyRetrofitResultHolder.class);
            screenMode = ScreenMode.NORMAL;
        }

        if (screenMode == ScreenMode.SUCCESS_RECOVERY) {
            view.showOkMessage();
        } else if (screenMode == ScreenMode.NORMAL) {

        }
    }

    public void continueClick(String email) {
        if (FieldValidator.validateEmail(email)) {
            executeRecoveryPasswordRequest(email);
            // The request is enqueued before the dialog appears, and cancelling the dialog removes
            // the request from the bus.
            view.showProgressDialog(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    retrofitRequestBus.clearRequest(MyRetrofitResultHolder.class);
                }
            });
        } else {
            view.showEmailValidationError(R.string.invalid_email_msg);
        }
    }

    public void onEvent(OnStartEvent event) {
        // Subscribes to the request bus at start; the subscription is dropped again at stop.
        retrofitRequestBus.registerSticky(this);
    }

    public void onEvent(OnStopEvent event) {
        retrofitRequestBus.unregister(this);
    }

    private void executeRecoveryPasswordRequest(String email) {
        EmailDTO emailData = new EmailDTO();
        emailData.setEmail(email);
        Call<EmailDTO> call = Container.getInstance().getBackend().getRestApiService().postPasswordRecovery(emailData);
        // The call is wrapped before the adapter is attached, and the wrapped call is the one
        // stored on the adapter and added to the bus.
        call = new CallWrapper<EmailDTO>(call);
        CallbackToEventAdapter<EmailDTO, MyRetrofitResultHolder> callbackToEventAdapter = new CallbackToEventAdapter<>(MyRetrofitResultHolder.class);
        call.enqueue(callbackToEventAdapter);
        callbackToEventAdapter.setRequest(call);
        retrofitRequestBus.addRequest(callbackToEventAdapter);
    }

    public static class MyRetrofitResultHolder extends RetrofitResultHolder<EmailDTO> {}
    /**
     * The request is cleared first and the dialog is dismissed before the result reaches the
     * callback. A successful response records SUCCESS_RECOVERY and shows the success view, an
     * unsuccessful one is shown as an unknown-email error, and a failure shows the generic retry
     * popup.
     */
    public void onEvent(MyRetrofitResultHolder result) {
        retrofitRequestBus.clearRequest(MyRetrofitResultHolder.class);
        view.dismissProgressDialog();
        result.notifyListener(new Callback<EmailDTO>() {
            @Override
            public void onResponse(Response<EmailDTO> response) {
                if (response.isSuccess()) {
                    // Set before showOkMessage so the next save-state event stores the success
                    // mode.
                    screenMode = ScreenMode.SUCCESS_RECOVERY;
                    view.showOkMessage();
                } else {
                    view.showEmailValidationError(R.string.email_does_not_exist_msg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                view.showError();
            }
        });
    }

    public void onEvent(OnSaveInstanceStateEvent event) {
        // Stores the current mode under the bundle key that the constructor reads back on
        // recreation.
        event.outState.putSerializable(RECOVERY_PASSWORD_SCREEN_MODE, screenMode);
    }

    public enum ScreenMode {
        NORMAL, SUCCESS_RECOVERY
    }
}
