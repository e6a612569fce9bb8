/*
 * Works out pixel sizes for the channel screen from dimension resources and the current screen
 * width. It writes them into views as layout margins, padding, width or text size. Most sizes come
 * from LayoutHelper interpolating between a start and an end dimension. The apply methods that set
 * margins cast the view's layout params to MarginLayoutParams, so those views need margin-capable
 * params when called. A ChannelScreenSortedVideoListLayoutHelper is built in the constructor with
 * the same context and bus and exposed through getVideoListLayoutHelper.
 */
package com.ixnevio.azubutv.screens.channel.view.layouthelper;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.accessory.layouthelper.BaseActivityLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.ResourcesUtils;

import de.greenrobot.event.EventBus;

public class ChannelScreenLayoutHelper extends BaseActivityLayoutHelper {

    private final Context context;
    private final Resources resources;

    private ChannelScreenSortedVideoListLayoutHelper videoListLayoutHelper;

    public ChannelScreenLayoutHelper(Context context, EventBus eventBus) {
        super(context, eventBus);
        this.context = context;
        this.resources = context.getResources();

        videoListLayoutHelper = new ChannelScreenSortedVideoListLayoutHelper(context, eventBus);
    }

    public ChannelScreenSortedVideoListLayoutHelper getVideoListLayoutHelper() {
        return videoListLayoutHelper;
    }

    // Screen margins
    private int calcLeftRightMargin() {
        return LayoutHelper.calcDefaultScreenMarginLeftRight(context);
    }

    /**
     * Throws ClassCastException unless the view's layout params are MarginLayoutParams. The params
     * are set back so the view is laid out again with the new margins.
     */
    public void applyLeftRightMargins(View view) {
        int margin = calcLeftRightMargin();
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.leftMargin = margin;
        marginLayoutParams.rightMargin = margin;
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Same cast requirement; zeroing both margins undoes applyLeftRightMargins.
     */
    public void clearLeftRightMargins(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.leftMargin = 0;
        marginLayoutParams.rightMargin = 0;
        view.setLayoutParams(marginLayoutParams);
    }

    // Texts
    private int calcTopInfoBarFontSize() {
        return LayoutHelper.calcH1FontSize(context);
    }

    public void applyTopInfoBarFontSize(TextView view) {
        // COMPLEX_UNIT_PX is used because the size is already in pixels; the one-argument
        // setTextSize would treat it as sp and scale it again.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcTopInfoBarFontSize());
    }

    /**
     * The pixel sizes of the type-A start and end dimensions are passed with the context to
     * interpolateValueLayoutAOnly, which returns the font size.
     */
    public int calcMarkFontSize() {
        int min = resources.getDimensionPixelSize(R.dimen.channel_mark_text_type_a_start);
        int max = resources.getDimensionPixelSize(R.dimen.channel_mark_text_type_a_end);
        return LayoutHelper.interpolateValueLayoutAOnly(context, min, max);
    }

    public void applyMarkFontSize(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcMarkFontSize());
    }

    // Top overlay bar
    private int calcOverlayInfoBarFontSize() {
        // Reads the same two dimensions as calcMarkFontSize, so the overlay bar and the mark text
        // get the same size.
        int min = resources.getDimensionPixelSize(R.dimen.channel_mark_text_type_a_start);
        int max = resources.getDimensionPixelSize(R.dimen.channel_mark_text_type_a_end);
        return LayoutHelper.interpolateValueLayoutAOnly(context, min, max);
    }

    public void applyTopOverlayBarFontSize(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcOverlayInfoBarFontSize());
    }

    // Sizing
    public int calcTopOverlayBarSpacing() {
        // One spacing value serves as the bar's right padding, its items' top and bottom padding,
        // and its items' top and bottom margins.
        int min = resources.getDimensionPixelSize(R.dimen.channel_overlay_padding_type_a_start);
        int max = resources.getDimensionPixelSize(R.dimen.channel_overlay_padding_type_a_end);
        return LayoutHelper.interpolateValueLayoutAOnly(context, min, max);
    }

    public void applyTopOverlayBarPadding(View view) {
        int padding = calcTopOverlayBarSpacing();
        LayoutHelper.applyPaddingRight(view, padding);
    }

    public void applyTopOverlayBarItemPadding(View view) {
        int padding = calcTopOverlayBarSpacing();
        LayoutHelper.applyPaddingTopBottom(view, padding);
    }

    public void applyTopOverlayBarItemMargins(View view) {
        int margin = calcTopOverlayBarSpacing();
        LayoutHelper.applyTopBottomMargin(view, margin);
    }

    public void applyTabWidth(View tab) {
        // Layout type A gives the tab a width weight of 1. Other types give it the fixed
        // channel_tab_width_min width and clear the weight through applyWidthResetWeight.
        if (LayoutHelper.getLayoutType(context) == LayoutHelper.LayoutType.A) {
            LayoutHelper.applyWidthWeight(tab, 1f);
        } else {
            int width = resources.getDimensionPixelSize(R.dimen.channel_tab_width_min);
            applyWidthResetWeight(tab, width);
        }
    }

    // Bottom button
    private int calcBottomBarTheatreButtonSize() {
        int width = LayoutHelper.getScreenWidthInPixel(context);
        int screenWidthSmaller = resources.getDimensionPixelSize(
                R.dimen.channel_bottom_bar_theatre_button_screen_width_start);
        int screenWidthLarger = resources.getDimensionPixelSize(
                R.dimen.channel_bottom_bar_theatre_button_screen_width_end);
        int sizeSmaller = resources.getDimensionPixelSize(
                R.dimen.channel_bottom_bar_theatre_button_size_start);
        int sizeLarger = resources.getDimensionPixelSize(
                R.dimen.channel_bottom_bar_theatre_button_size_end);
        // The screen-width range between the two width dimensions is mapped onto the button-size
        // range and evaluated at the current screen width.
        return LayoutHelper.interpolateValueStrictBounded(
                screenWidthSmaller, screenWidthLarger, sizeSmaller, sizeLarger, width);
    }

    public void applyOverlayBarButtonSize(View button) {
        int size = calcBottomBarTheatreButtonSize();
        // Despite the name, the overlay bar buttons get the theatre-button size as a square.
        LayoutHelper.applySizeSquare(button, size);
    }

    public void applyBottomBarNormalButtonSizeNormal(View button) {
        int size = resources.getDimensionPixelSize(R.dimen.channel_bottom_bar_normal_button_size_normal);
        LayoutHelper.applySizeSquare(button, size);
    }

    public void applyBottomBarNormalButtonSizeEnlarged(View button) {
        int width = LayoutHelper.getScreenWidthInPixel(context);
        float maxScale =
                ResourcesUtils.getFloat(context, R.dimen.channel_bottom_bar_normal_button_enlarged_max_scale);

        int screenWidthSmaller = resources.getDimensionPixelSize(
                R.dimen.screen_type_a_width_start);
        // Both ranges end at their start times maxScale; e.g. a 600 px start width, a 48 px start
        // size and a scale of 1.5 give 600–900 px mapped onto 48–72 px. The int casts truncate any
        // fraction.
        int screenWidthLarger = (int) (screenWidthSmaller * maxScale);
        int sizeSmaller = resources.getDimensionPixelSize(
                R.dimen.channel_bottom_bar_normal_button_size_enlarged_start);
        int sizeLarger = (int) (sizeSmaller * maxScale);
        int size = LayoutHelper.interpolateValueStrictBounded(
                screenWidthSmaller, screenWidthLarger, sizeSmaller, sizeLarger, width);
        LayoutHelper.applySizeSquare(button, size);
    }

    // Bottom content container
    private int calcBottomContentContainerMargins() {
        // The screen-width range runs from the type-C start to the type-D start and maps onto
        // margins from 0 to default_margin_type_a.
        int width = LayoutHelper.getScreenWidthInPixel(context);
        int screenWidthSmaller = resources.getDimensionPixelSize(
                R.dimen.screen_type_c_width_start);
        int screenWidthLarger = resources.getDimensionPixelSize(
                R.dimen.screen_type_d_width_start);
        int marginSmaller = 0;
        int marginLarger = resources.getDimensionPixelSize(
                R.dimen.default_margin_type_a);
        return LayoutHelper.interpolateValueStrictBounded(
                screenWidthSmaller, screenWidthLarger, marginSmaller, marginLarger, width);
    }

    public void applyBottomContentContainerMargins(View view) {
        // The layout params must be MarginLayoutParams here too, or the cast throws.
        int margin = calcBottomContentContainerMargins();
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.leftMargin = margin;
        marginLayoutParams.rightMargin = margin;
        view.setLayoutParams(marginLayoutParams);
    }

    // Helper methods
    private void applyWidthResetWeight(View view, int width) {
        // For LinearLayout params the weight is cleared only when the width was 0, the
        // weight-driven case. A tab at width 0 with weight 1 becomes a fixed width with weight 0,
        // so it stops stretching. Other params only get the new width.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            if (linearLayoutParams.width == 0) {
                linearLayoutParams.weight = 0;
            }
            linearLayoutParams.width = width;
        } else {
            layoutParams.width = width;
        }

        view.setLayoutParams(layoutParams);
    }
}
