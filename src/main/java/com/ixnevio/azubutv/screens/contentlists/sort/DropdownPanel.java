/*
 * Hosts a sort bar inflated from a given layout, holding up to two dropdowns and a two-container
 * panel whose arrangement follows the layout type. The constructor inflates the layout, wraps it
 * in a TwoLevelPanelView, sizes it once and subscribes to the helper's EventBus so that
 * configuration events resize it again. Callers then set up the left and/or right spinner, which
 * look up views inside the inflated layout, and read them back through the getters.
 */
package com.ixnevio.azubutv.screens.contentlists.sort;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.screens.accessory.layouthelper.SortLayoutHelper;

import de.greenrobot.event.EventBus;

public class DropdownPanel extends RelativeLayout {
    private static final String TAG = DropdownPanel.class.getSimpleName();


    /**
     * Layout resource inflated by init; it is read there, so it has to be assigned before init
     * runs.
     */
    private int mainLayoutResId;

    private SpinnerView spinnerLeftView;
    private SpinnerView spinnerRightView;

    private TwoLevelPanelView twoLevelPanelView;

    private SortLayoutHelper layoutHelper;

    public DropdownPanel(Context context, int mainLayoutResId, SortLayoutHelper layoutHelper) {
        super(context);
        this.mainLayoutResId = mainLayoutResId;
        this.layoutHelper = layoutHelper;
        init();
    }
    public DropdownPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public DropdownPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    @TargetApi(21)
    public DropdownPanel(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this panel adds the inflated children under this RelativeLayout, so the
        // later findViewById calls here find the spinners and containers.
        final View view = inflater.inflate(mainLayoutResId, this, true);

        this.twoLevelPanelView = new TwoLevelPanelView(view, layoutHelper);
        // Applies margins and rules once for the current layout type, before any configuration
        // event arrives.
        recalcDimensions();

        EventBus eventBus = layoutHelper.getEventBus();
        // Without a bus the panel is sized only at construction and never reacts to configuration
        // changes.
        if (eventBus != null) {
            eventBus.register(this);
        }
    }

    /**
     * Wraps the spinner_right spinner and its progress view; if the inflated layout has no such
     * spinner, nothing is set and getDropdownRight keeps returning null.
     */
    public void setupSpinnerRight(int spinnerLayoutResId, int dropdownViewLayoutResId) {
        Spinner spinnerRight = (Spinner) findViewById(R.id.spinner_right);
        if (spinnerRight != null) {
            View progress = findViewById(R.id.spinner_right_progress);

            this.spinnerRightView = new SpinnerView(spinnerRight, progress,
                    spinnerLayoutResId, dropdownViewLayoutResId);
        }
    }

    /**
     * Same as setupSpinnerRight, for the spinner_left and spinner_left_progress ids.
     */
    public void setupSpinnerLeft(int spinnerLayoutResId, int dropdownViewLayoutResId) {
        Spinner spinnerLeft = (Spinner) findViewById(R.id.spinner_left);
        if (spinnerLeft != null) {
            View progress = findViewById(R.id.spinner_left_progress);

            this.spinnerLeftView = new SpinnerView(spinnerLeft, progress,
                    spinnerLayoutResId, dropdownViewLayoutResId);
        }
    }

    /*
     Get the left dropdown when there are two dropdowns, otherwise the one and only spinner
     */
    public SpinnerView getDropdown() {
        // Example: with only the right spinner set up this returns it; with neither set up it
        // returns null.
        return (spinnerLeftView != null) ?
                spinnerLeftView :
                ( (spinnerRightView != null) ?
                        spinnerRightView :
                        null );
    }
    public SpinnerView getDropdownRight() {
        return (spinnerRightView != null) ? spinnerRightView : null;
    }
    public SpinnerView getDropdownLeft() {
        return (spinnerLeftView != null) ? spinnerLeftView : null;
    }

    /**
     * Called by EventBus for each posted OnConfigurationChangedEvent, re-laying out the containers
     * for the new layout type.
     */
    public void onEvent(OnConfigurationChangedEvent event) {
        recalcDimensions();
    }

    public void recalcDimensions() {
        this.twoLevelPanelView.recalcDimensions();
    }
}
