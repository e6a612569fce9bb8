package com.ixnevio.azubutv.screens.accessory.workaround;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener that ignores the selections a Spinner reports by itself (on layout, on
 * setSelection or when its adapter changes) and passes on only those that follow a touch or key
 * event on the spinner. Set one instance as selection, touch and key listener.
 */
public abstract class SpinnerListenerFiltered implements AdapterView.OnItemSelectedListener, View.OnTouchListener, View.OnKeyListener {

    private boolean userInteraction;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userInteraction = true;
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        userInteraction = true;
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (userInteraction) {
            userInteraction = false;
            onItemSelectedByUser(parent, view, position, id);
        }
    }

    /**
     * Called only for selections made by the user.
     */
    protected abstract void onItemSelectedByUser(AdapterView<?> parent, View view, int position, long id);
}
