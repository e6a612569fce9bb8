/*
 * Wraps a Dialog together with an optional cancel listener and two cancel flags for the dialog
 * controller. Equality and hash depend only on the wrapped Dialog, so two bundles around the same
 * Dialog count as the same entry in hash-based sets.
 */
package com.ixnevio.azubutv.accessory.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogBundle {

    private Dialog dialog;
    private DialogInterface.OnCancelListener onCancelListener;
    /**
     * Both flags start true, so a bundle that is left untouched can be cancelled both by an
     * outside touch and by the back key.
     */
    private boolean cancellableOnTouch = true;
    private boolean cancellableOnBack = true;

    public DialogBundle(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public boolean isCancellableOnTouch() {
        return cancellableOnTouch;
    }

    public void setCancellableOnTouch(boolean cancellable) {
        this.cancellableOnTouch = cancellable;
    }

    public boolean isCancellableOnBack() {
        return cancellableOnBack;
    }

    public void setCancellableOnBack(boolean cancellableOnBack) {
        this.cancellableOnBack = cancellableOnBack;
    }

    /**
     * The listener and flags take no part in equality, so bundles that differ only in those still
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DialogBundle that = (DialogBundle) o;

        // Two bundles with null dialogs compare equal; a null dialog never equals a non-null one.
        return !(dialog != null ? !dialog.equals(that.dialog) : that.dialog != null);

    }

    @Override
    public int hashCode() {
        // Returns 0 for a null dialog, which keeps the hash consistent with the null case in
        // equals.
        return dialog != null ? dialog.hashCode() : 0;
    }
}
