package com.ixnevio.azubutv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;

/**
 * Screen classification and size calculations shared by all screens.
 * <p>
 * Layout type A covers narrow screens (phones in portrait) up to R.integer.home_type_b_width_start
 * dp, type B the medium widths up to R.dimen.screen_type_c_width_start, type C everything wider.
 * Sizes for type A are usually interpolated across its width range; B and C use the upper value.
 * All returned sizes are pixels.
 */
public class LayoutHelper {

    private static final String TAG = LayoutHelper.class.getSimpleName();

    public enum LayoutType {
        A, B, C
    }

    // Text sizes in sp: {type A at its narrowest, type A at its widest and type B, type C}
    private static final float[] H1_FONT_SP = {16f, 20f, 22f};
    private static final float[] ACTION_BAR_TITLE_SP = {16f, 18f, 20f};
    private static final float[] TEXT_SECTION_SP = {14f, 16f, 18f};

    /**
     * The back text takes at most this part of the bar width.
     */
    private static final int BACK_TEXT_MAX_WIDTH_DIVIDER = 4;

    // ===== layout type

    public static LayoutType getLayoutType(Context context) {
        return getLayoutType(context.getResources(), getScreenWidthInDp(context));
    }

    /**
     * Classifies by the view's own width; before the first layout the screen width is used.
     */
    public static LayoutType getLayoutType(View view) {
        Resources resources = view.getResources();
        int widthPx = view.getWidth();
        if (widthPx <= 0) {
            widthPx = resources.getDisplayMetrics().widthPixels;
        }
        return getLayoutType(resources, widthPx / resources.getDisplayMetrics().density);
    }

    /**
     * @param widthDp layout width in dp
     */
    public static LayoutType getLayoutType(int widthDp) {
        return getLayoutType(Container.getInstance().getContext().getResources(), widthDp);
    }

    /**
     * @param widthPx layout width in pixels
     */
    public static LayoutType getLayoutType(Context context, int widthPx) {
        Resources resources = context.getResources();
        return getLayoutType(resources, widthPx / resources.getDisplayMetrics().density);
    }

    private static LayoutType getLayoutType(Resources resources, float widthDp) {
        if (widthDp < getTypeBStartDp(resources)) {
            return LayoutType.A;
        } else if (widthDp < getTypeCStartDp(resources)) {
            return LayoutType.B;
        } else {
            return LayoutType.C;
        }
    }

    private static int getTypeAStartDp(Resources resources) {
        return resources.getInteger(R.integer.home_type_a_width_start);
    }

    private static int getTypeBStartDp(Resources resources) {
        return resources.getInteger(R.integer.home_type_b_width_start);
    }

    private static float getTypeCStartDp(Resources resources) {
        return resources.getDimension(R.dimen.screen_type_c_width_start) / resources.getDisplayMetrics().density;
    }

    // ===== screen metrics

    public static float getScreenWidthInDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public static int getScreenWidthInPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPixel(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getLagestScreenLengthInPixel(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int convertDpToPixsels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int convertPixselsToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    // ===== interpolation

    /**
     * Linear interpolation where x is the offset from x1: x = 0 gives y1 and x = x2 - x1 gives
     * y2. Not clamped.
     */
    public static int interpolateValue(int x1, int x2, int y1, int y2, int x) {
        if (x2 == x1) {
            return y1;
        }
        double slope = (y2 - y1) / ((double) x2 - x1);
        return y1 + (int) Math.round(slope * x);
    }

    /**
     * Linear interpolation where x is absolute; x outside x1..x2 is clamped, so the result always
     * stays between y1 and y2.
     */
    public static int interpolateValueStrictBounded(int x1, int x2, int y1, int y2, int x) {
        int bounded = Math.max(Math.min(x1, x2), Math.min(Math.max(x1, x2), x));
        return interpolateValue(x1, x2, y1, y2, bounded - x1);
    }

    /**
     * For layout type A the value follows the screen width from min (narrowest A) to max (widest
     * A); the other types get max.
     */
    public static int interpolateValueLayoutAOnly(Context context, int min, int max) {
        Resources resources = context.getResources();
        if (getLayoutType(context) != LayoutType.A) {
            return max;
        }
        int widthDp = Math.round(getScreenWidthInDp(context));
        return interpolateValueStrictBounded(getTypeAStartDp(resources), getTypeBStartDp(resources), min, max, widthDp);
    }

    private static int interpolateSp(Context context, float[] sizesSp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int narrow = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizesSp[0], metrics));
        int wide = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizesSp[1], metrics));
        int large = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizesSp[2], metrics));
        return getLayoutType(context) == LayoutType.C ? large : interpolateValueLayoutAOnly(context, narrow, wide);
    }

    private static int interpolateDimen(Context context, LayoutType type, int startRes, int endRes) {
        Resources resources = context.getResources();
        int start = resources.getDimensionPixelSize(startRes);
        int end = resources.getDimensionPixelSize(endRes);
        if (type != LayoutType.A) {
            return end;
        }
        int widthDp = Math.round(getScreenWidthInDp(context));
        return interpolateValueStrictBounded(getTypeAStartDp(resources), getTypeBStartDp(resources), start, end, widthDp);
    }

    // ===== sizes

    public static int calcH1FontSize(Context context) {
        return interpolateSp(context, H1_FONT_SP);
    }

    public static int calcActionBarTitleTextSize(Context context) {
        return interpolateSp(context, ACTION_BAR_TITLE_SP);
    }

    /**
     * Text size of the section titles of the home screen.
     */
    public static int calcTextSectionSize(Activity activity) {
        return interpolateSp(activity, TEXT_SECTION_SP);
    }

    public static int calcDefaultScreenMarginLeftRight(Context context) {
        Resources resources = context.getResources();
        switch (getLayoutType(context)) {
            case B:
                return resources.getDimensionPixelSize(R.dimen.channel_list_main_margin_type_b);
            case C:
                return resources.getDimensionPixelSize(R.dimen.channel_list_main_margin_type_c);
            case A:
            default:
                return resources.getDimensionPixelSize(R.dimen.default_margin_type_a);
        }
    }

    /**
     * Side padding of a carousel page in layout C, where the page content is limited to the type
     * C start width and the rest of the screen shows the neighbouring pages. 0 for other types.
     */
    public static int calcPagerPadding(Context context) {
        if (getLayoutType(context) != LayoutType.C) {
            return 0;
        }
        Resources resources = context.getResources();
        int contentMaxWidth = resources.getDimensionPixelSize(R.dimen.channel_type_c_width_in_dp_start);
        int halfMainMargin = resources.getDimensionPixelSize(R.dimen.home_main_margin) / 2;
        int padding = (getScreenWidthInPixel(context) - contentMaxWidth) / 2 - halfMainMargin;
        return Math.max(0, padding);
    }

    /**
     * How far neighbouring carousel pages are pulled in (used as a negative page margin) in
     * layout C, so that between two page contents only the main margin stays free.
     */
    public static int calcPagerMargin(Context context) {
        return calcPagerPadding(context) * 2;
    }

    /**
     * Height of the home screen's featured carousel: the 16:9-like content image plus the
     * profile row below it.
     */
    public static int calcFeaturedHeight(Context context) {
        Resources resources = context.getResources();
        LayoutType type = getLayoutType(context);
        int contentWidth;
        if (type == LayoutType.C) {
            contentWidth = resources.getDimensionPixelSize(R.dimen.channel_type_c_width_in_dp_start);
        } else {
            contentWidth = getScreenWidthInPixel(context) - resources.getDimensionPixelSize(R.dimen.home_main_margin) * 2;
        }
        float ratio = ResourcesUtils.getFloat(context, R.dimen.channel_list_header_content_ratio);
        if (ratio <= 0) {
            ratio = 16f / 9f;
        }
        int contentHeight = Math.round(contentWidth / ratio);
        int profileImageSize = calcProfileImgSize(context, type);
        int profileMargin = calcProfileImageMarginByTextSize(calcStatusTextSize(context, type));
        return contentHeight + profileImageSize + profileMargin * 2;
    }

    /**
     * Height of a tile in the home screen's top games row, sized so that the row shows the
     * column count of the games grid.
     */
    public static int calcTopGameTileHeight(Context context) {
        Resources resources = context.getResources();
        int margin = calcDefaultScreenMarginLeftRight(context);
        int innerMargin = calcTopGameTileMargin(context);
        int availableWidth = getScreenWidthInPixel(context) - margin * 2;
        int minTileWidth = resources.getDimensionPixelSize(R.dimen.game_min_tile_width);

        int columns;
        switch (getLayoutType(context)) {
            case A:
                columns = resources.getInteger(R.integer.game_max_column_count_type_a);
                break;
            case B:
                columns = resources.getInteger(R.integer.game_max_column_count_type_b);
                break;
            case C:
            default:
                int minColumns = resources.getInteger(R.integer.game_min_column_count_type_c);
                columns = Math.max(minColumns, minTileWidth > 0 ? availableWidth / minTileWidth : minColumns);
                break;
        }
        columns = Math.max(1, columns);
        int tileWidth = (availableWidth - (columns - 1) * innerMargin) / columns;
        tileWidth = Math.max(tileWidth, minTileWidth);

        float ratio = ResourcesUtils.getFloat(context, R.dimen.game_tile_ratio);
        if (ratio <= 0) {
            ratio = 0.75f;
        }
        return Math.round(tileWidth / ratio);
    }

    public static int calcTopGameTileMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.home_channel_inner_margin);
    }

    /**
     * Size of live/offline marks and of the counters.
     */
    public static int calcStatusTextSize(Context context, LayoutType type) {
        return interpolateDimen(context, type, R.dimen.channel_mark_text_type_a_start, R.dimen.channel_mark_text_type_a_end);
    }

    public static int calcDateTimeTextSize(Context context, LayoutType type) {
        return interpolateDimen(context, type, R.dimen.game_overview_text_type_2_start, R.dimen.game_overview_text_type_2_end);
    }

    public static int calcProfileTextSize(Context context, LayoutType type) {
        return interpolateDimen(context, type, R.dimen.channel_list_prof_title_text_start, R.dimen.channel_list_prof_title_text_end);
    }

    public static int calcProfileImgSize(Context context, LayoutType type) {
        return interpolateDimen(context, type, R.dimen.channel_list_prof_img_start, R.dimen.channel_list_prof_img_end);
    }

    /**
     * Spacing around a profile image next to text of the given size: a third of it.
     */
    public static int calcProfileImageMarginByTextSize(int textSize) {
        return textSize / 3;
    }

    // ===== view mutators

    public static void applyHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void applyWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }

    public static void applyViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void applySizeSquare(View view, int size) {
        applyViewSize(view, size, size);
    }

    /**
     * Makes the view take the given share of its LinearLayout parent's height.
     */
    public static void applyHeightWeight(View view, float weight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.height = 0;
            linearParams.weight = weight;
            view.setLayoutParams(linearParams);
        } else {
            Log.w(TAG, "applyHeightWeight: parent is not a LinearLayout, params=" + params);
        }
    }

    /**
     * Makes the view take the given share of its LinearLayout parent's width.
     */
    public static void applyWidthWeight(View view, float weight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.width = 0;
            linearParams.weight = weight;
            view.setLayoutParams(linearParams);
        } else {
            Log.w(TAG, "applyWidthWeight: parent is not a LinearLayout, params=" + params);
        }
    }

    /**
     * @return left, top, right, bottom padding
     */
    public static int[] getPadding(View view) {
        return new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
    }

    /**
     * @param padding left, top, right, bottom, as returned by getPadding
     */
    public static void applyPadding(View view, int[] padding) {
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    public static void applyPaddingLeft(View view, int padding) {
        view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void applyPaddingRight(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public static void applyPaddingBottom(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
    }

    public static void applyPaddingTopBottom(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
    }

    public static void applyTopBottomMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.topMargin = margin;
            marginParams.bottomMargin = margin;
            view.setLayoutParams(marginParams);
        } else {
            Log.w(TAG, "applyTopBottomMargin: no margin params, params=" + params);
        }
    }

    /**
     * Sets left and right margins of a RecyclerView item; an item without params yet gets
     * full-width RecyclerView params. Negative margins let an item span the list's side padding.
     */
    public static void setRecyclerViewElementLeftRightMargins(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else if (params != null) {
            marginParams = new RecyclerView.LayoutParams(params);
        } else {
            marginParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        marginParams.leftMargin = margin;
        marginParams.rightMargin = margin;
        view.setLayoutParams(marginParams);
    }

    /**
     * Adapts a back button (arrow plus optional text) to the width of the bar it sits in: on
     * narrow bars the text is dropped, otherwise it is limited to a part of the bar width.
     */
    public static void prepareBackButton(View backCompound, int barWidth) {
        if (barWidth <= 0) {
            return;
        }
        TextView backText = findFirstTextView(backCompound);
        if (backText == null) {
            return;
        }
        if (getLayoutType(backCompound.getContext(), barWidth) == LayoutType.A) {
            backText.setVisibility(View.GONE);
        } else {
            backText.setVisibility(View.VISIBLE);
            backText.setSingleLine(true);
            backText.setEllipsize(TextUtils.TruncateAt.END);
            backText.setMaxWidth(barWidth / BACK_TEXT_MAX_WIDTH_DIVIDER);
        }
    }

    private static TextView findFirstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
