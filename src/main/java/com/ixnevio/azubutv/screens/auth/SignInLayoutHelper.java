/*
 * Computes the sign-in screen's three text sizes, button width and container width once, at
 * construction, and exposes them through getters. The inputs are the current layout type and the
 * screen width in dp. For layout type A, each value moves linearly from a start to an end
 * dimension resource as the width goes from the type-A width start to the type-B width start.
 * Types B and C take the end value, and any other type takes the start value. The results are
 * pixels from getDimensionPixelSize, while the widths they are interpolated against are dp
 * integers.
 */
package com.ixnevio.azubutv.screens.auth;

import android.content.Context;
import android.content.res.Resources;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class SignInLayoutHelper {
    /**
     * Every calc method switches on this, so it must be read before calcDimensions runs.
     */
    private LayoutHelper.LayoutType layoutType;
    /**
     * The screen width in dp, rounded to a whole number so it can be compared with the integer
     * width resources.
     */
    private int screenWidth;
    private Context context;
    private int fontSizeType1;
    private int fontSizeType2;
    private int fontSizeType3;
    private int buttonWidth;
    private int containerWidth;

    /**
     * All sizes are fixed here, so a helper built before a configuration change keeps the old
     * values, and a new one must be built to pick up new metrics.
     */
    public SignInLayoutHelper(Context context) {
        this.context = context;
        initHelper();
    }

    private void initHelper() {
        layoutType = LayoutHelper.getLayoutType(context);
        screenWidth = Math.round(LayoutHelper.getScreenWidthInDp(context));
        calcDimensions();
    }

    private void calcDimensions() {
        Resources res = context.getResources();
        fontSizeType1 = calcFontSizeType1(res);
        fontSizeType2 = calcFontSizeType2(res);
        fontSizeType3 = calcFontSizeType3(res);
        buttonWidth = calcButtonWidth(res);
        containerWidth = calcContainerWidth(res);
    }

    /**
     * Type A example: x1 = 600, x2 = 1000, start 20 px, end 30 px and an 800 dp screen. The slope
     * is 10 / 400 = 0.025 and the offset is 800 - 600 = 200, so the size is 20 + round(5) = 25 px.
     */
    private int calcFontSizeType1(Resources res) {
        switch (layoutType) {
            case A: {
                int x1 = res.getInteger(R.integer.home_type_a_width_start);
                int x2 = res.getInteger(R.integer.home_type_b_width_start);
                int y1 = res.getDimensionPixelSize(R.dimen.sign_in_text_type_1_start);
                int y2 = res.getDimensionPixelSize(R.dimen.sign_in_text_type_1_end);
                // The offset from x1 is passed, not the raw width, because interpolateValue adds
                // the slope times this offset to y1.
                return interpolateValue(x1, x2, y1, y2, screenWidth - x1);
            }
            case B:
                return res.getDimensionPixelSize(R.dimen.sign_in_text_type_1_end);
            case C:
                return res.getDimensionPixelSize(R.dimen.sign_in_text_type_1_end);
            default:
                return res.getDimensionPixelSize(R.dimen.sign_in_text_type_1_start);
        }
    }

    private int calcFontSizeType2(Resources res) {
        switch (layoutType) {
            case A: {
                int x1 = res.getInteger(R.integer.home_type_a_width_start);
                int x2 = res.getInteger(R.integer.home_type_b_width_start);
                int y1 = res.getDimensionPixelSize(R.dimen.sign_in_text_type_2_start);
                int y2 = res.getDimensionPixelSize(R.dimen.sign_in_text_type_2_end);
                return interpolateValue(x1, x2, y1, y2, screenWidth - x1);
            }
            case B:
                return res.getDimensionPixelSize(R.dimen.sign_in_text_type_2_end);
            case C:
                return res.getDimensionPixelSize(R.dimen.sign_in_text_type_2_end);
            default:
                return res.getDimensionPixelSize(R.dimen.sign_in_text_type_2_start);
        }
    }

    private int calcFontSizeType3(Resources res) {
        switch (layoutType) {
            case A: {
                int x1 = res.getInteger(R.integer.home_type_a_width_start);
                int x2 = res.getInteger(R.integer.home_type_b_width_start);
                int y1 = res.getDimensionPixelSize(R.dimen.sign_in_text_type_3_start);
                int y2 = res.getDimensionPixelSize(R.dimen.sign_in_text_type_3_end);
                return interpolateValue(x1, x2, y1, y2, screenWidth - x1);
            }
            case B:
                return res.getDimensionPixelSize(R.dimen.sign_in_text_type_3_end);
            case C:
                return res.getDimensionPixelSize(R.dimen.sign_in_text_type_3_end);
            default:
                return res.getDimensionPixelSize(R.dimen.sign_in_text_type_3_start);
        }
    }

    private int calcContainerWidth(Resources res) {
        switch (layoutType) {
            case A: {
                int x1 = res.getInteger(R.integer.home_type_a_width_start);
                int x2 = res.getInteger(R.integer.home_type_b_width_start);
                int y1 = res.getDimensionPixelSize(R.dimen.sign_in_container_width_start);
                int y2 = res.getDimensionPixelSize(R.dimen.sign_in_container_width_end);
                return interpolateValue(x1, x2, y1, y2, screenWidth - x1);
            }
            case B:
                return res.getDimensionPixelSize(R.dimen.sign_in_container_width_end);
            case C:
                return res.getDimensionPixelSize(R.dimen.sign_in_container_width_end);
            default:
                return res.getDimensionPixelSize(R.dimen.sign_in_container_width_start);
        }
    }

    private int calcButtonWidth(Resources res) {
        switch (layoutType) {
            case A: {
                int x1 = res.getInteger(R.integer.home_type_a_width_start);
                int x2 = res.getInteger(R.integer.home_type_b_width_start);
                int y1 = res.getDimensionPixelSize(R.dimen.sign_in_button_width_start);
                int y2 = res.getDimensionPixelSize(R.dimen.sign_in_button_width_end);
                return interpolateValue(x1, x2, y1, y2, screenWidth - x1);
            }
            case B:
                return res.getDimensionPixelSize(R.dimen.sign_in_button_width_end);
            case C:
                return res.getDimensionPixelSize(R.dimen.sign_in_button_width_end);
            default:
                return res.getDimensionPixelSize(R.dimen.sign_in_button_width_start);
        }
    }

    /**
     * Returns y1 plus the slope times x, rounded, where x is already measured from x1. A width
     * exactly at x1 gives y1, one at x2 gives y2, and widths outside that range keep following the
     * same line.
     */
    private int interpolateValue(int x1, int x2, int y1, int y2, int x) {
        int y = y1 + (int)Math.round(calcTg(x1, x2, y1, y2) * x);
        return y;
    }

    private double calcTg(int x1, int x2, int y1, int y2) {
        // Equal widths would divide by zero, so the slope becomes 0 and interpolateValue returns
        // y1 unchanged.
        if (x2 == x1) return 0;
        // The cast makes the division floating point; integer division would turn a slope such as
        // 10 / 400 into 0.
        return (y2 - y1)/((double)x2 - x1);
    }

    public int getFontSizeType1() {
        return fontSizeType1;
    }

    public int getFontSizeType2() {
        return fontSizeType2;
    }

    public int getFontSizeType3() {
        return fontSizeType3;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public LayoutHelper.LayoutType getLayoutType() {
        return layoutType;
    }
}
