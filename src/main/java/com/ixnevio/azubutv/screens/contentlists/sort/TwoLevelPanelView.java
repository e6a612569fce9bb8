/*
 * Places the left and right containers of an inflated sort panel either stacked in two rows or
 * side by side, depending on the layout type from the helper, and toggles their visibility.
 * recalcDimensions rewrites the RelativeLayout margins and rules in place, so it can be rerun
 * after each configuration change.
 */
package com.ixnevio.azubutv.screens.contentlists.sort;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.accessory.layouthelper.CommonLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class TwoLevelPanelView {

    private final View view;

    private View containerLeft;
    private View containerRight;

    private CommonLayoutHelper layoutHelper;


    public TwoLevelPanelView(View view, CommonLayoutHelper layoutHelper) {
        this.view = view;
        this.layoutHelper = layoutHelper;

        containerLeft = view.findViewById(R.id.container_left);
        containerRight = view.findViewById(R.id.container_right);
    }



    public void recalcDimensions() {
        // Both containers must sit directly in a RelativeLayout, or these casts fail.
        RelativeLayout.LayoutParams lpLeft  = (RelativeLayout.LayoutParams) containerLeft.getLayoutParams();
        RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) containerRight.getLayoutParams();

        // The same margin value is used in both arrangements; only which sides get it differs.
        int verticalMargin = view.getResources().getDimensionPixelSize(R.dimen.two_level_panel_vertical_margin);

        // position of right container changes depending upon layout type
        if (layoutHelper.getLayoutType() == LayoutHelper.LayoutType.A) {
            // 2nd row
            lpRight.setMargins(0, 0, 0, verticalMargin);
            // Each branch clears the rule the other branch set, because the params object persists
            // across calls; an anchor of 0 removes a rule.
            lpRight.addRule(RelativeLayout.BELOW, containerLeft.getId());
            lpRight.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            // Setting the params back requests a new layout pass with the changed rules.
            containerRight.setLayoutParams(lpRight);

            // 1st row
            lpLeft.setMargins(0, verticalMargin, 0, 0);
            containerLeft.setLayoutParams(lpLeft);
        } else {
            // 2nd column
            lpRight.setMargins(0, verticalMargin, 0, verticalMargin);
            lpRight.addRule(RelativeLayout.BELOW, 0);
            lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
            containerRight.setLayoutParams(lpRight);

            // 1st column
            lpLeft.setMargins(0, verticalMargin, 0, verticalMargin);
            containerLeft.setLayoutParams(lpLeft);
        }
    }
    /**
     * GONE rather than INVISIBLE, so a hidden container takes no space in the layout.
     */
    public void setVisibility(boolean firstVisible, boolean secondVisible) {
        containerLeft.setVisibility(firstVisible ? View.VISIBLE : View.GONE);
        containerRight.setVisibility(secondVisible ? View.VISIBLE : View.GONE);
    }
}
