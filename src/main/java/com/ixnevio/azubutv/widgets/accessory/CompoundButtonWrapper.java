/*
 * Wraps a CompoundButton so code can set its checked state without firing the stored
 * checked-change listener, while toggles by the user still reach that listener.
 */
package com.ixnevio.azubutv.widgets.accessory;

import android.widget.CompoundButton;

public class CompoundButtonWrapper {
    private CompoundButton compoundButton;
    private CompoundButton.OnCheckedChangeListener listener;

    public CompoundButtonWrapper(CompoundButton checkBox) {
        this.compoundButton = checkBox;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        compoundButton.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        // The listener is detached before the change, so it only hears changes made by the user.
        // The listener kept in the field is reattached afterwards.
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(checked);
        compoundButton.setOnCheckedChangeListener(listener);
    }

    public boolean isChecked() {
        return compoundButton.isChecked();
    }

    public CompoundButton getCompoundButton() {
        return compoundButton;
    }
}
