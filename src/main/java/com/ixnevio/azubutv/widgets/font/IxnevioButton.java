/*
 * Gives each constructor of a Button subclass the same font setup: each one calls init after
 * super, and init hands the button to FontsManager.
 */
package com.ixnevio.azubutv.widgets.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that takes the application font for its current style from FontsManager.
 */
public class IxnevioButton extends Button {

    public IxnevioButton(Context context) {
        super(context);
        init();
    }

    public IxnevioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IxnevioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * init runs only after the superclass constructor, so the XML attributes are already applied
     * when FontsManager sets the face.
     */
    private void init() {
        FontsManager.sApplyTypeFace(this);
    }
}
