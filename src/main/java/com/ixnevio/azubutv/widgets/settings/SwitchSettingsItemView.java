/*
 * Builds a settings row with a title, item text, an optional icon, two dividers and an on/off
 * switch whose label reads on or off. XML attributes fill the fields in initAttrs, and init then
 * applies them after inflating the layout, so initAttrs has to run first. The switch's checked
 * listener sets the label and forwards each state change to the registered
 * OnItemStateChangeListener. Tapping the surrounding container toggles the switch when the row is
 * mutable, or reports false without changing it when it is not. Public setters update both the
 * stored fields and the child views.
 */
package com.ixnevio.azubutv.widgets.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.widgets.RoundedImageView;

/**
 * Widget used as settings item which consists of switch, left text and
 * possible icon at the left
 */

public class SwitchSettingsItemView extends FrameLayout {

    // <editor-fold defaultstate="collapsed" description=" Interface ">
    public interface OnItemStateChangeListener {
        void onModeChanged(boolean isOn);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" description=" Variables ">
    private String  titleData;
    private String  itemTextData;
    private boolean titleVisibility;
    private boolean iconVisibility;
    private TextView title;
    private TextView itemText;
    private RoundedImageView icon;
    private SwitchCompat    modeSwitch;
    private View container;
    private View topDivider;
    private View bottomDivider;
    private OnItemStateChangeListener onItemStateChangeListener;
    private boolean showTopDivider;
    private boolean showBottomDivider;
    private boolean checked;
    /**
     * When false, the switch ignores direct taps and container taps only report false;
     * setContainerOnClickListener can block switch taps without changing this field.
     */
    private boolean mutable;
    private ImageViewLoader imageViewLoader;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" description=" Lifecycle ">
    public SwitchSettingsItemView(Context context) {
        // No attributes are read, so every boolean field stays false: the title and both dividers
        // start GONE, the switch is unchecked and the row is not mutable.
        super(context);
        init();
    }

    public SwitchSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    public SwitchSettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwitchSettingsItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
                R.styleable.SwitchSettingsItemView,
                0, 0);

        // Indices follow the styleable's attribute order. When an attribute is absent, the
        // defaults show the title and both dividers, hide the icon, and start the row unchecked
        // and mutable.
        try {
            titleData = typedArray.getString(0);
            itemTextData = typedArray.getString(1);
            titleVisibility = typedArray.getBoolean(2, true);
            iconVisibility = typedArray.getBoolean(3, false);
            showTopDivider = typedArray.getBoolean(4, true);
            showBottomDivider = typedArray.getBoolean(5, true);
            checked = typedArray.getBoolean(6, false);
            mutable = typedArray.getBoolean(7, true);
        } finally {
            typedArray.recycle();
        }
    }

    private void init() {

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached straight to this view, so v is this view and the lookups search its inflated
        // children.
        final View v = inflater.inflate(R.layout.settings_item, this, true);

        title = (TextView) v.findViewById(R.id.title_tv);
        itemText = (TextView) v.findViewById(R.id.item_tv);
        icon = (RoundedImageView)v.findViewById(R.id.item_ic);
        modeSwitch = (SwitchCompat) v.findViewById(R.id.mode_switch);
        container = v.findViewById(R.id.switch_container);
        topDivider = v.findViewById(R.id.divider_top);
        bottomDivider = v.findViewById(R.id.divider_bottom);

        // Registered before setChecked below so a checked start state already sets the label;
        // because setChecked fires only on a real change, a start state of false leaves the label
        // as the layout defines it. The listener field is still null during construction, so no
        // callback goes out then.
        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setText(isChecked
                                ? getResources().getString(R.string.on_btn)
                                : getResources().getString(R.string.off_btn)
                );
                if (onItemStateChangeListener != null) {
                    onItemStateChangeListener.onModeChanged(isChecked);
                }
            }
        });
        modeSwitch.setClickable(mutable);
        modeSwitch.setChecked(checked);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mutable is read at tap time, so later setMutable calls take effect; toggle goes
                // through the checked listener above, which reports the new state.
                if (mutable) {
                    modeSwitch.toggle();
                } else {
                    // A non-mutable row reports false on every tap while the switch itself stays
                    // as it is.
                    if (onItemStateChangeListener != null) {
                        onItemStateChangeListener.onModeChanged(false);
                    }
                }
            }
        });

        title.setText((titleData != null) ? titleData : "");
        title.setVisibility(titleVisibility ? VISIBLE : GONE);
        icon.setVisibility(iconVisibility ? VISIBLE : GONE);
        itemText.setText((itemTextData != null) ? itemTextData : "");

        final int topDividerVisibility    = showTopDivider ? VISIBLE : GONE;
        final int bottomDividerVisibility = showBottomDivider ? VISIBLE : GONE;
        topDivider.setVisibility(topDividerVisibility);
        bottomDivider.setVisibility(bottomDividerVisibility);
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" description=" Public Methods ">
    public void setTitle(String s) {
        titleData = s;
        title.setText(s);
    }

    public void setItemText(String s) {
        itemTextData = s;
        itemText.setText(s);
    }

    /**
     * One loader is created with the icon view on first use and reused for later URLs. This does
     * not change the icon's visibility, so with iconVisibility false the image stays hidden.
     */
    public void setIconImage(String iconUrl) {
        if (imageViewLoader == null) {
            imageViewLoader = new ImageViewLoader(icon);
        }
        imageViewLoader.loadImage(iconUrl);
    }

    /**
     * Goes through the checked listener, so a real change also updates the label and notifies
     * OnItemStateChangeListener.
     */
    public void setChecked(boolean s) {
        modeSwitch.setChecked(s);
    }

    public boolean isChecked() {
        return modeSwitch.isChecked();
    }

    public boolean isMutable() {
        return mutable;
    }

    /**
     * Changes both the stored flag that the container tap handler reads and whether the switch
     * takes taps directly.
     */
    public void setMutable(boolean mutable) {
        this.mutable = mutable;
        modeSwitch.setClickable(mutable);
    }

    public void setOnItemStateChangeListener(OnItemStateChangeListener onItemStateChangeListener) {
        this.onItemStateChangeListener = onItemStateChangeListener;
    }

    public void setItemTextSize(float size) {
        // Takes the size in scaled pixels, while getItemTextSize returns raw pixels, so passing
        // one to the other does not round-trip unless the scaled density is 1.
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setItemTextColor(int color) {
        itemText.setTextColor(color);
    }

    public float getItemTextSize() {
        return itemText.getTextSize();
    }

    /**
     * A null listener keeps the existing container handler, yet the switch stops taking direct
     * taps in either case; mutable is untouched, so a later setMutable(true) makes the switch
     * clickable again.
     */
    public void setContainerOnClickListener(OnClickListener listener) {
        if (listener != null) {
            container.setOnClickListener(listener);
        }
        modeSwitch.setClickable(false);
    }
    // </editor-fold>
}
