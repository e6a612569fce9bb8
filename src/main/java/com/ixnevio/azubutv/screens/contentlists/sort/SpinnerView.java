/*
 * Drives one Spinner from a list of strings, translating between spinner positions and
 * SelectableItem values and reporting picks to a SelectionListener. Setting a new list clears the
 * selection, rebuilds the adapter and hides the spinner behind its progress view until
 * setSelection supplies a non-null item, which moves the spinner without notifying. The
 * item-selected listener keeps the selection field in step with the user, and the stored text size
 * is applied to every rebuilt adapter.
 */
package com.ixnevio.azubutv.screens.contentlists.sort;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ixnevio.azubutv.comm.backend.list.SelectableItem;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.accessory.workaround.SpinnerListenerDecorator;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.util.Arrays;
import java.util.List;

public class SpinnerView {
    public static final String TAG = SpinnerView.class.getSimpleName();


    /**
     * Taken from the global Container when the instance is created; used for resources and to map
     * between positions and SelectableItem values.
     */
    private Context context = Container.getInstance().getContext();

    private List<String> dropdownList;
    private IxnevioSpinnerAdapter adapter;

    private final Spinner spinner;
    private final View progressBar;
    private int spinnerLayoutResId;
    private int dropdownViewLayoutResId;

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Example: with list [A, B] and position 1, fromList builds the item for B, which
            // becomes the selection before the listener is told.
            if (!Tools.isNullOrEmpty(dropdownList)) {
                SelectableItem selectionNew = SelectableItem.fromList(context, dropdownList, position);
                SelectableItem selectionOld = selection;
                selection = selectionNew;

                // Compared by reference, so whether a repeated pick counts as a change depends on
                // fromList returning the same instance.
                boolean changed = (selectionOld != selectionNew);
                if (selectionListener != null) {
                    if (notifySelectionChangeOnly) {
                        if (changed) {
                            selectionListener.onItemSelected(selection);
                        }
                    } else {
                        selectionListener.onItemSelected(selection);
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * True when only changes are reported; set by whichever listener setter was called last.
     */
    private boolean notifySelectionChangeOnly;
    private SelectionListener selectionListener;

    private SelectableItem selection;
    private Integer textSize;

    public SpinnerView(Spinner spinner, View progressBar, final int spinnerLayoutResId, final int dropdownViewLayoutResId) {
        this.spinner = spinner;
        this.progressBar = progressBar;
        this.spinnerLayoutResId = spinnerLayoutResId;
        this.dropdownViewLayoutResId = dropdownViewLayoutResId;
    }

    public void setDropdownArrayResId(int dropdownArrayResId) {
        String[] strings = context.getResources().getStringArray(dropdownArrayResId);
        setDropdownList(Arrays.asList(strings));
    }

    public void setDropdownList(List<String> dropdownList) {
        // Reference check: passing the same list object does nothing, while an equal but new list
        // still resets everything.
        if (this.dropdownList != dropdownList) {
            this.dropdownList = dropdownList;
            // Clearing the selection makes resetSpinner hide the spinner and show the progress
            // view until setSelection is called.
            this.selection = null;

            resetSpinner();
        }
    }

    private void resetSpinner() {
        // Detaching listener and adapter first keeps the old listener from firing for the new
        // adapter; with a null or empty list the spinner is left without an adapter.
        clearSpinner();
        if (!Tools.isNullOrEmpty(dropdownList)) {
            adapter = createAdapter(dropdownList);

            spinner.setAdapter(adapter);
            SpinnerListenerDecorator.setupListener(spinner, spinnerListener);
        }
        setSelectionForce(this.selection);
    }

    private IxnevioSpinnerAdapter createAdapter(List<String> list) {
        IxnevioSpinnerAdapter adapter = new IxnevioSpinnerAdapter(context, spinnerLayoutResId, list, textSize);
        adapter.setDropDownViewResource(dropdownViewLayoutResId);
        return adapter;
    }

    private void clearSpinner() {
        this.adapter = null;
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(null);
    }

    public void setTextSize(int textSize) {
        // Stored so adapters created later by resetSpinner get the same size; the live adapter is
        // updated as well.
        this.textSize = textSize;
        if (adapter != null) {
            adapter.setTextSize(textSize);
        }
    }

    public void setSelection(final SelectableItem selection) {
        // Reference check; resetSpinner calls setSelectionForce directly so the current item is
        // reapplied to the new adapter.
        if (this.selection != selection) {
            setSelectionForce(selection);
        }
    }

    private void setSelectionForce(final SelectableItem selection) {
        this.selection = selection;

        if (selection != null) {
            spinner.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // Mapping to an index needs both an adapter and a list; otherwise only the visibility
            // changes.
            if ((adapter != null) && !Tools.isNullOrEmpty(dropdownList)) {
                Integer index = selection.getIndexInList(context, dropdownList);
                // A missing item is logged and the lookup result is still passed on.
                if (index == null) {
                    Log.ce(TAG + " Target selection: " + selection + " doesn't exist in list: \n" + dropdownList);
                }

                Tools.setSelectionDontNotify(spinner, index);
            }
        } else {
            spinner.setVisibility(View.INVISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only one listener is held; each setter replaces the previous one and picks the reporting
     * mode.
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        notifySelectionChangeOnly = false;
    }
    public void setSelectionChangeListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        notifySelectionChangeOnly = true;
    }

    public Spinner getSpinner() {
        return spinner;
    }
}
