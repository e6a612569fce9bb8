/*
 * Shows one progress dialog at a time through the injected DialogShower and records whether the
 * user cancelled it. Each show builds a fresh dialog from the progress style and layout, wraps it
 * in a new DialogBundle that replaces the previous one, and clears the cancelled flag. A cancel
 * sets the flag, while dismissProgressDialog hides the current bundle and drops it. Callers check
 * isProgressCancelled once their work ends.
 */
package com.ixnevio.azubutv.accessory.dialog.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.dialog.IxnevioDialog;
import com.ixnevio.azubutv.accessory.dialog.DialogBundle;
import com.ixnevio.azubutv.accessory.dialog.DialogShower;

public class ProgressDialogController implements ProgressDialogShower {

    private final Activity activity;
    private final DialogShower dialogShower;
    private DialogBundle dialogBundle;
    private boolean cancelled;

    public ProgressDialogController(DialogShower dialogShower, Activity activity) {
        this.activity = activity;
        this.dialogShower = dialogShower;
    }

    @Override
    public void showProgressDialog() {
        // Defaults: no extra listener, a touch outside does not cancel, the back key does.
        showProgressDialog(null, false, true);
    }

    @Override
    public void showProgressDialog(DialogInterface.OnCancelListener listener) {
        showProgressDialog(listener, false, true);
    }

    @Override
    public void showProgressDialog(final DialogInterface.OnCancelListener listener, boolean cancelOnTouch, boolean cancelOnBack) {
        cancelled = false;
        Dialog dialog = new IxnevioDialog(activity, R.style.progress_dialog);
        dialog.setContentView(R.layout.dialog_progress);
        dialogBundle = new DialogBundle(dialog);
        dialogBundle.setCancellableOnTouch(cancelOnTouch);
        dialogBundle.setCancellableOnBack(cancelOnBack);
        dialogBundle.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The flag is set before the caller's listener runs, so that listener already sees
                // isProgressCancelled as true.
                cancelled = true;
                if (listener != null) {
                    listener.onCancel(dialog);
                }
                dialogBundle = null;
            }
        });
        dialogShower.show(dialogBundle);
    }

    @Override
    public void dismissProgressDialog() {
        dialogShower.dismiss(dialogBundle);
        dialogBundle = null;
    }

    @Override
    public boolean isProgressCancelled() {
        // Stays true after dismissal until resetProgressCancelled or the next show.
        return cancelled;
    }

    @Override
    public void resetProgressCancelled() {
        cancelled = false;
    }
}
