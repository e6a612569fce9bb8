/*
 * Lets a dialog fragment fetch its bundle and report detachment.
 */
package com.ixnevio.azubutv.accessory.dialog;

public interface DialogHost {

    DialogBundle getDialog();

    void onDialogDetached(DialogBundle dialogBundle);
}
