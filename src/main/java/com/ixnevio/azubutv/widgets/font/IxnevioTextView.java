package com.ixnevio.azubutv.widgets.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that takes the application font for its current style from FontsManager.
 */
public class IxnevioTextView extends TextView {

    public IxnevioTextView(Context context) {
        super(context);
        init();
    }

    public IxnevioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IxnevioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The style (bold, italic) set from XML is already applied here, so the custom face keeps it.
        FontsManager.sApplyTypeFace(this);
    }
}
