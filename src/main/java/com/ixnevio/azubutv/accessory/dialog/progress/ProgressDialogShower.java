/*
 * Contract for showing and dismissing a progress dialog and asking whether the user cancelled it;
 * the shorter show overloads choose default cancel behaviour.
 */
package com.ixnevio.azubutv.accessory.dialog.progress;

import android.content.DialogInterface;

public interface ProgressDialogShower {

    void showProgressDialog();

    void showProgressDialog(final DialogInterface.OnCancelListener listener);

    void showProgressDialog(final DialogInterface.OnCancelListener listener, boolean cancelOnTouch, boolean cancelOnBack);

    void dismissProgressDialog();

    boolean isProgressCancelled();

    void resetProgressCancelled();
}
