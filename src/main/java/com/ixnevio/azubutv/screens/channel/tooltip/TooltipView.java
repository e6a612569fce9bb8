package com.ixnevio.azubutv.screens.channel.tooltip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base of the channel screen tooltips: a RelativeLayout that a subclass fills with its own layout
 * in init() and whose text goes to textView. The constructors do not call init(); each subclass
 * constructor does, after its own fields are ready.
 */
public abstract class TooltipView extends RelativeLayout {

    protected TextView textView;

    public TooltipView(Context context) {
        super(context);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected abstract void init();
}
