/*
 * A Dialog subclass that logs each lifecycle step, each window attach and detach, and dismiss
 * through Log.c, then hands the call on to Dialog.
 */
package com.ixnevio.azubutv.accessory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixnevio.azubutv.utils.Log;

public class IxnevioDialog extends Dialog {

    /**
     * The tag comes from the runtime class, so subclasses log under their own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    public IxnevioDialog(Context context) {
        super(context);
    }

    public IxnevioDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * This constructor is protected, so only subclasses can pass the cancelable flag and the
     * cancel listener.
     */
    protected IxnevioDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The log line adds "recreating" when onCreate receives saved state.
        Log.c(TAG + " onCreate()" + (savedInstanceState != null ? " recreating" : ""));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.c(TAG + " onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.c(TAG + " onStop()");
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        Log.c( TAG + " onAttachedToWindow()");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        Log.c(TAG + " onDetachedFromWindow()");
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        Log.c(TAG + " dismiss()");
        // Only dismiss() is logged here; cancel and hide go straight to Dialog.
        super.dismiss();
    }

}
