package com.ixnevio.azubutv.accessory.dialog;

/**
 * Use this code to show/dismiss dialog safe
 * (dialog will be safety dismissed if fragment will be destroyed)
 */
public interface DialogShower {

    /**
     * Replaces any pending show. It runs once the activity resumes.
     */
    void show(final DialogBundle toShow);

    void dismiss(final DialogBundle toDismiss);
}
