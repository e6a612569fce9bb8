package com.ixnevio.azubutv.widgets.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;

/**
 * Widget used as a settings item, which has left text, right text and arrow
 */

public class ArrowSettingItemView extends FrameLayout {

    // <editor-fold defaultstate="collapsed" description=" Variables ">
    private String leftData;
    private String rightData;
    private TextView left;
    private TextView right;
    private boolean rightTextVisibility = true;
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" description=" Lifecycle ">
    public ArrowSettingItemView(Context context) {
        // Built from code, no attributes are read, so rightTextVisibility keeps its default of
        // true and the right text starts VISIBLE.
        super(context);
        init();
    }

    /**
     * Attributes are read before init() because init() copies leftData, rightData and
     * rightTextVisibility into the inflated views.
     */
    public ArrowSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    public ArrowSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArrowSettingItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
        init();
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" description=" Private Methods ">
    private void initAttrs(Context context, AttributeSet attrs) {
        final Resources.Theme theme = context.getTheme();
        final TypedArray typedArray = theme.obtainStyledAttributes(
                attrs,
                R.styleable.ArrowSettingsItemView,
                0, 0);

        try {
            // Indices are positions in R.styleable.ArrowSettingsItemView and must follow its
            // order; the right text is shown unless the attribute says otherwise.
            leftData            = typedArray.getString(0);
            rightData           = typedArray.getString(1);
            rightTextVisibility = typedArray.getBoolean(2, true);
        } finally {
            typedArray.recycle();
        }
    }

    private void init() {

        final View v = inflate(getContext(), R.layout.settings_menu_item_with_arrow, this);

        left  = (TextView) v.findViewById(R.id.left_tv);
        right = (TextView) v.findViewById(R.id.right_tv);

        // an empty listener makes the view clickable
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        left.setText((leftData != null) ? leftData : "");
        right.setText((rightData != null) ? rightData : "");
        right.setVisibility(rightTextVisibility ? VISIBLE : GONE);


    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" description=" Public Methods ">
    public void setRightText(String s) {
        // Only the text changes; the visibility fixed at construction stays, so text set here is
        // not shown while the right text is GONE.
        rightData = s;
        right.setText(rightData);
    }
    // </editor-fold>


}
