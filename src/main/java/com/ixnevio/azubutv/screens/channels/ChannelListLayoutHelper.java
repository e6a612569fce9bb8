/*
 * Computes pixel sizes for the channel list: the header carousel (pager content, title box,
 * indicator) and the profile block in each carousel page. It extends ListLayoutHelper, whose
 * fields such as layoutType, layoutWidth, margin and the font sizes are read here. All values are
 * computed once in calcDimensions, and the order of its steps matters because each size is derived
 * from fields set by earlier steps. The getters then expose the stored results, mostly to
 * ChannelListView and its adapters.
 */
package com.ixnevio.azubutv.screens.channels;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.accessory.layouthelper.SortLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class ChannelListLayoutHelper extends ListLayoutHelper implements SortLayoutHelper {

    private final static String TAG = ChannelListLayoutHelper.class.getSimpleName();

    /* header layout */
    private int headerHeight;
    private int headerTitleBoxHeight;
    private int indicatorContainerHeight;
    private int pagerContentHeight;
    private int pagerContentMaxHeight;
    private int pagerContentWidth;
    private int pagerContentMaxWidth;
    private double pagerContentRatio;

    private int profileImgHeight;
    private int profileTitleCarouselTextSize;
    private int profileInfoCarouselTextSize;
    private int profileCarouselMarginByTextSize;


    /**
     * calcDimensions reads inherited fields such as layoutType and layoutWidth, so it runs only
     * after the superclass constructor.
     */
    public ChannelListLayoutHelper(Context context) {
        super(context);
        initHelper(context);
    }

    private void initHelper(Context context) {
        calcDimensions(context);
    }

    @Override
    protected void calcDimensions(Context context) {
        Resources resources = context.getResources();
        // getDimension returns a float in pixels, which is rounded to the nearest whole pixel.
        headerTitleBoxHeight = Math.round(resources.getDimension(R.dimen.channel_list_header_title_box_height));
        indicatorContainerHeight = Math.round(resources.getDimension(R.dimen.channel_list_indicator_container_height));
        // The ratio (width divided by height) must be read first, because the max height and the
        // pager height below are divided by it.
        pagerContentRatio = calcPagerContentRatio(resources);
        // Order: max width, then max height from it, then width, then height from width, and last
        // the header height, which sums the results.
        pagerContentMaxWidth = calcPagerContentMaxWidth(resources);
        pagerContentMaxHeight = calcPagerContentMaxHeight();
        pagerContentWidth = calcPagerContentWidth(context);
        pagerContentHeight = calcPagerContentHeight();
        headerHeight = calcHeaderHeight();

        profileImgHeight = calcProfileImgSize(resources);
        profileTitleCarouselTextSize = calcProfileTitleTextSize(resources);
        profileInfoCarouselTextSize = calcProfileInfoTextSize(resources);
        profileCarouselMarginByTextSize = calcProfileImageMarginByTextSize(profileTitleCarouselTextSize);
    }

    private int calcPagerContentMaxWidth(Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.channel_type_c_width_in_dp_start);
    }

    private int calcPagerContentMaxHeight() {
        // Example: a max width of 800 px with a ratio of 1.6 gives 500 px.
        return (int)Math.round(pagerContentMaxWidth / pagerContentRatio);
    }

    /**
     * Layout C keeps the carousel at its fixed maximum size; A, B and any other type scale the
     * height with the screen-based width.
     */
    private int calcPagerContentHeight() {
        switch(layoutType) {
            case A:
            case B:
                return (int)Math.round(pagerContentWidth / pagerContentRatio);
            case C:
                return (int)Math.round(pagerContentMaxWidth / pagerContentRatio);
            default:
                return (int)Math.round(pagerContentWidth / pagerContentRatio);
        }
    }

    private int calcPagerContentWidth(Context context) {
        // Example: a 1080 px screen with a margin of 40 px gives 1000 px; layout C ignores this
        // and returns the maximum width instead.
        int pagerContentWidth = LayoutHelper.getScreenWidthInPixel(context) - margin * 2;
        switch(layoutType) {
            case C:
                return pagerContentMaxWidth;
        }
        return pagerContentWidth;
    }

    private double calcPagerContentRatio(Resources resources) {
        TypedValue typedValue = new TypedValue();
        float backgroundRatio;
        // The ratio is stored as a unitless float under a dimen resource, so it is read through a
        // TypedValue rather than getDimension; true resolves resource references.
        resources.getValue(R.dimen.channel_list_header_content_ratio, typedValue, true);
        backgroundRatio = typedValue.getFloat();
        return backgroundRatio;
    }

    /**
     * The header is the pager content plus the title box and the indicator row. Example: 625 + 60
     * + 30 = 715 px. For C the max height is used, which equals the pager height computed for C.
     */
    private int calcHeaderHeight() {
        switch(layoutType) {
            case A:
            case B:
                return pagerContentHeight + headerTitleBoxHeight + indicatorContainerHeight;
            case C:
                return pagerContentMaxHeight + headerTitleBoxHeight + indicatorContainerHeight;
            default:
                return pagerContentHeight + headerTitleBoxHeight + indicatorContainerHeight;
        }
    }

    /**
     * A layoutWidth below 900 selects the start dimension; 900 and above select the end dimension.
     * The two text size methods below use the same threshold.
     */
    public int calcProfileImgSize(Resources resources) {
        return layoutWidth < 900
                ? resources.getDimensionPixelSize(R.dimen.channel_list_prof_img_start)
                : resources.getDimensionPixelSize(R.dimen.channel_list_prof_img_end);
    }

    public int calcProfileTitleTextSize(Resources resources) {
        return layoutWidth < 900
                ? resources.getDimensionPixelSize(R.dimen.channel_list_prof_title_text_start)
                : resources.getDimensionPixelSize(R.dimen.channel_list_prof_title_text_end);
    }
    public int calcProfileInfoTextSize(Resources resources) {
        return layoutWidth < 900
                ? resources.getDimensionPixelSize(R.dimen.channel_list_prof_info_text_start)
                : resources.getDimensionPixelSize(R.dimen.channel_list_prof_info_text_end);
    }

    /**
     * Integer division truncates; a text size of 40 px gives a margin of 13 px.
     */
    public static int calcProfileImageMarginByTextSize(int textSize) {
        return textSize / 3;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * The following getters return fields inherited from ListLayoutHelper unchanged.
     */
    @Override
    public int getH1FontSize() {
        return h1FontSize;
    }

    public int getProfileNameFontSize() {
        return profileNameFontSize;
    }

    public int getProfileTitleFontSize() {
        return profileTitleFontSize;
    }

    public int getBannerFontSize() {
        return bannerFontSize;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    public int getMargin() {
        return margin;
    }

    public int getTileHorizontalMargin() {
        return tileHorizontalMargin;
    }

    @Override
    public LayoutHelper.LayoutType getLayoutType() {
        return layoutType;
    }

    @Override
    public int getSortFontSize() {
        return sortFontSize;
    }

    public int getProfileInfoCarouselTextSize() {
        return profileInfoCarouselTextSize;
    }

    public int getProfileCarouselMarginByTextSize() {
        return profileCarouselMarginByTextSize;
    }

    public int getProfileTitleCarouselTextSize() {
        return profileTitleCarouselTextSize;
    }

    public int getProfileImgHeight() {
        return profileImgHeight;
    }

}
