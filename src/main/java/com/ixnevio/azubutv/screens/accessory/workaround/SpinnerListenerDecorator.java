package com.ixnevio.azubutv.screens.accessory.workaround;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ixnevio.azubutv.utils.Log;

/**
 * Spinner listener that is a subclass of {@link com.ixnevio.azubutv.screens.accessory.workaround.SpinnerListenerFiltered}
 * and a decorator of another {@link android.widget.AdapterView.OnItemSelectedListener}, so it will not make caller messy.
 */
public class SpinnerListenerDecorator extends SpinnerListenerFiltered {

    public static final String TAG = SpinnerListenerDecorator.class.getSimpleName();

    private final AdapterView.OnItemSelectedListener actualListener;

    /**
     * Just decorator for actual listener
     *
     * @param actualListener listener to decorate
     */
    public SpinnerListenerDecorator(AdapterView.OnItemSelectedListener actualListener) {
        this.actualListener = actualListener;
    }

    /**
     * Hook overridden from the filtered base. It forwards the selection, and when the wrapped
     * listener is null it only logs, never throws.
     */
    @Override
    protected void onItemSelectedByUser(AdapterView<?> parent, View view, int position, long id) {
        if (actualListener == null) {
            Log.wtf(TAG, new Throwable("Item selected(by user, likely), but actualListener is null. You are doing something wrong"));
        } else {
            actualListener.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Forwarded directly. A null wrapped listener logs the same message as on selection.
        if (actualListener == null) {
            Log.wtf(TAG, new Throwable("Item selected(by user, likely), but actualListener is null. You are doing something wrong"));
        } else {
            actualListener.onNothingSelected(parent);
        }
    }

    /**
     * Sets the decorated listener as item selected, touch and key listener of the spinner.
     *
     * @param spinner  spinner to set up
     * @param listener listener to decorate
     */
    public static void setupListener(Spinner spinner, AdapterView.OnItemSelectedListener listener) {
        // One instance is set as the selection, touch and key listener. This replaces any
        // listeners already on the spinner.
        SpinnerListenerDecorator listenerToUse = new SpinnerListenerDecorator(listener);
        spinner.setOnItemSelectedListener(listenerToUse);
        spinner.setOnTouchListener(listenerToUse);
        spinner.setOnKeyListener(listenerToUse);
    }
}
