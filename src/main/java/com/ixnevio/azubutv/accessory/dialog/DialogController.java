/*
 * Queues show and dismiss requests and carries them out only while the activity is neither paused
 * nor finishing. Requests that arrive while it is paused wait until onResumeFragments. Showing
 * first dismisses the current fragment, then records the new bundle as current and adds a fresh
 * InternalDialogFragment. That fragment takes its Dialog from its host's getDialog() in
 * onCreateDialog. When the fragment detaches, it reports back, and the controller drops its state
 * only if the detached bundle is still the current one.
 */
package com.ixnevio.azubutv.accessory.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.utils.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * All dialogs should be called from this class.
 */
public class DialogController implements DialogHost, DialogShower {

    private static final String TAG = DialogController.class.getSimpleName();
    /**
     * This flag gates only the debug logs; the Log.c and Log.wtf calls run regardless of it.
     */
    private static boolean log = false;

    private final IxnevioActivity activity;
    /**
     * Duplicate dismisses collapse here, because DismissCommand equality falls through to
     * DialogBundle equality, which in turn compares the wrapped Dialog.
     */
    private final Set<DismissCommand> dismissRequests = new HashSet<>();
    /**
     * Only one pending show is kept, so a second show() before execution replaces the first.
     */
    private ShowCommand showRequest;

    /**
     * currentDialog and dialogFragment are set together in ShowCommand.run and cleared together in
     * clean().
     */
    private DialogBundle currentDialog;
    private InternalDialogFragment dialogFragment;

    public DialogController(IxnevioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void show(DialogBundle dialog) {
        showRequest = new ShowCommand(dialog);
        tryToExecutePending();
    }

    @Override
    public void dismiss(DialogBundle dialog) {
        if (dialog != null) {
            dismissRequests.add(new DismissCommand(dialog));
            tryToExecutePending();
        }
    }

    /**
     * The activity has to call this when its fragments resume, so that requests queued during a
     * pause get run.
     */
    public void onResumeFragments() {
        tryToExecutePending();
    }

    private void tryToExecutePending() {
        // While the activity is paused or finishing, nothing runs and every request stays queued.
        if (!activity.paused && !activity.isFinishing()) {
            // Dismisses run before the pending show. If show(A) and then dismiss(A) are both
            // queued, the dismiss finds A is not yet current and does nothing, and A is then
            // shown.
            for (DismissCommand command : dismissRequests) {
                command.run();
            }
            dismissRequests.clear();

            if (showRequest != null) {
                showRequest.run();
                showRequest = null;
            }
        }
    }

    private void dismiss() {
        // A fragment whose onCreateDialog has not run yet is dismissed too, so it is removed
        // before its dialog appears.
        if (dialogFragment != null) {
            if (log) Log.d(TAG, "Dismissing dialog " + currentDialog);
            if (!dialogFragment.isDialogCreated()) {
                // Its onCreateDialog still runs, and must not take the host's next dialog.
                dialogFragment.dismissedBeforeCreate = true;
            }
            dialogFragment.dismiss();
            // State is cleared at once rather than on detach, so a late detach of this fragment
            // cannot match whatever dialog is shown next.
            clean();
        }
    }

    private void clean() {
        dialogFragment = null;
        currentDialog = null;
    }

    @Override
    public DialogBundle getDialog() {
        return currentDialog;
    }

    @Override
    public void onDialogDetached(DialogBundle dialogBundle) {
        // The comparison is by reference. A detach of an older fragment, or of a stub whose bundle
        // is null, leaves a newer current dialog alone, unless nothing is current.
        if (dialogBundle == currentDialog) {
            if (log) Log.d(TAG, "Current dialog's fragment has been detached. Cleaning " + currentDialog);
            clean();
        }
    }

    private class ShowCommand implements Runnable {

        private DialogBundle dialogToShow;

        private ShowCommand(DialogBundle dialogToShow) {
            this.dialogToShow = dialogToShow;
        }

        @Override
        public void run() {
            // At most one fragment exists at a time, because the previous one is always dismissed
            // before the next is created.
            dismiss();
            if (log) Log.d(TAG, "Showing dialog " + dialogToShow);
            // currentDialog is set before the fragment is shown, because its onCreateDialog runs
            // later and reads this value through the host.
            currentDialog = dialogToShow;
            dialogFragment = new InternalDialogFragment();
            initCancelableBehavior();
            try {
                // If show throws, the error is only logged, and currentDialog and dialogFragment
                // stay set to the new values.
                dialogFragment.show(activity.getSupportFragmentManager(), "only");
            } catch (Exception e) {
                Log.wtf(TAG, e);
            }
        }

        /**
         * This maps the two flags onto four cases. Touch and back keep normal cancelling. Touch
         * only swallows the back key. Back only disables outside touches and cancels on back.
         * Neither makes the fragment not cancelable.
         */
        private void initCancelableBehavior() {
            if (currentDialog.isCancellableOnTouch()) {
                if (currentDialog.isCancellableOnBack()) {
                    dialogFragment.setCancelable(true);
                    currentDialog.getDialog().setCanceledOnTouchOutside(true);
                } else {
                    dialogFragment.setCancelable(true);
                    currentDialog.getDialog().setCanceledOnTouchOutside(true);
                    // An OnKeyListener that returns true consumes the event, so back presses never
                    // reach the dialog's default cancel. This call replaces any key listener
                    // already set on the dialog.
                    currentDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_BACK;
                        }
                    });
                }
            } else {
                if (currentDialog.isCancellableOnBack()) {
                    dialogFragment.setCancelable(true);
                    currentDialog.getDialog().setCanceledOnTouchOutside(false);
                    currentDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // The listener acts only on the tracked, non-cancelled back event,
                            // which is the key release after a normal press. The key-down passes
                            // through untouched.
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.isTracking()
                                    && !event.isCanceled()) {
                                dialog.cancel();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    dialogFragment.setCancelable(false);
                }
            }
        }
    }

    /**
     * A dismiss takes effect only if its bundle is still the current one, so dismissing a dialog
     * that has already been replaced does nothing.
     */
    private class DismissCommand implements Runnable {

        private DialogBundle dialogToDismiss;

        private DismissCommand(DialogBundle dialogToDismiss) {
            this.dialogToDismiss = dialogToDismiss;
        }

        @Override
        public void run() {
            // The match is by reference here, although the set that holds these commands
            // deduplicates by equals.
            if (currentDialog != null && dialogFragment != null && currentDialog == dialogToDismiss) {
                dismiss();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            DismissCommand that = (DismissCommand) o;

            return !(dialogToDismiss != null ? !dialogToDismiss.equals(that.dialogToDismiss) : that.dialogToDismiss != null);
        }

        @Override
        public int hashCode() {
            return dialogToDismiss != null ? dialogToDismiss.hashCode() : 0;
        }
    }

    /**
     * The fragment holds no dialog in its arguments and always asks its host. If the framework
     * recreates it with a host that has no current bundle, it builds a stub dialog and dismisses
     * itself in onResume.
     */
    public static class InternalDialogFragment extends DialogFragment {

        public static final String TAG = InternalDialogFragment.class.getSimpleName();

        private DialogHost dialogHost;
        private DialogBundle dialogBundle;
        private boolean shouldSelfDismiss;
        private boolean dialogCreated;
        private boolean dismissedBeforeCreate;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The attached activity must implement DialogHost, or this cast throws
            // ClassCastException.
            dialogHost = (DialogHost) activity;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A fragment that was flagged by the controller's dismiss() before creation never
            // takes the host's bundle, since that would be the next dialog's.
            dialogBundle = dismissedBeforeCreate ? null : dialogHost.getDialog();
            if (log) Log.d(TAG, "onCreateDialog() " + dialogBundle);
            dialogCreated = true;
            Dialog dialog;
            if (dialogBundle != null) {
                dialog = dialogBundle.getDialog();
            } else {
                if (log)  Log.d(TAG, "dialogBundle is null! Will self-dismiss later");
                shouldSelfDismiss = true;
                // The stub satisfies the @NonNull return, and shouldSelfDismiss removes it once
                // the fragment resumes.
                dialog = createStubDialog();
            }
            return dialog;
        }

        @Override
        public void onResume() {
            if (log) Log.d(TAG, "onResume() " + dialogBundle);
            super.onResume();
            if (shouldSelfDismiss) {
                if (log) Log.d(TAG, "Will self dismiss");
                dismiss();
            }
        }

        @Override
        public void dismiss() {
            Log.c(TAG + " dismiss() " + dialogBundle);
            // super.dismiss() can throw IllegalStateException after the activity has saved its
            // state; in that case it falls back to dismissAllowingStateLoss().
            try {
                super.dismiss();
            } catch (IllegalStateException e) {
                dismissAllowingStateLoss();
                Log.wtf(TAG, e);
            } catch (Exception e) {
                Log.wtf(TAG, e);
            }
        }

        @Override
        public void onDetach() {
            if (log) Log.d(TAG, "onDetach() " + dialogBundle);
            // This passes the fragment's own bundle, which is null for stubs, so the host can
            // compare it by reference with its current one.
            dialogHost.onDialogDetached(dialogBundle);
            super.onDetach();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            Log.c(TAG + "onCancel() " + dialogBundle);
            // The listener is looked up before the superclass handles the cancel.
            notifyListener(dialog);
            super.onCancel(dialog);
        }

        public boolean isDialogCreated() {
            return dialogCreated;
        }

        private void notifyListener(DialogInterface dialog) {
            // This reads the host's current bundle rather than this fragment's dialogBundle, so
            // the listener belongs to whichever bundle is current at cancel time.
            DialogBundle dialogBundle = dialogHost.getDialog();
            if (dialogBundle != null) {
                DialogInterface.OnCancelListener onCancelListener = dialogBundle.getOnCancelListener();
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialog);
                }
            }
        }

        private Dialog createStubDialog() {
            return new Dialog(getActivity());
        }

    }

}
