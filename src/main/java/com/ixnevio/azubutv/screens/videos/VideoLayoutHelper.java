/*
 * Computes pixel sizes for the videos list header carousel and its profile panel. It uses
 * dimension resources, the screen width and the margin, layoutWidth and layoutType inherited from
 * ListLayoutHelper. calcDimensions fills the fields in a fixed order because later values read
 * earlier ones. Widths come first, then the aspect ratio, text sizes and profile image size, then
 * the image height, and last the panel, pager and header heights. The getters only return the
 * stored results.
 */
package com.ixnevio.azubutv.screens.videos;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.accessory.layouthelper.SortedVideoListLayoutHelper;
import com.ixnevio.azubutv.screens.channels.ListLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;

public class VideoLayoutHelper extends ListLayoutHelper implements SortedVideoListLayoutHelper {
    private static final String TAG = VideoLayoutHelper.class.getSimpleName();
    private int profileTitleCarouselTextSize;
    private int profileInfoCarouselTextSize;
    private int profileCarouselMarginByTextSize;

    private int indicatorContainerHeight;
    private int headerHeight;
    private int upperSpaceHeight;
    private int headerTitleBoxHeight;
    private int profilePanelHeight;
    private double pagerImgContentRatio;
    private int profileImgHeight;

    private int pagerImgContentHeight;
    private int pagerImgContentWidth;

    private int pagerContentHeight;
    private int pagerContentMaxWidth;
    private int pagerContentWidth;

    public VideoLayoutHelper(Context context) {
        super(context);
        initHelper(context);
    }

    public VideoLayoutHelper(Context context, int layoutWidth){
        super(context, layoutWidth);
        initHelper(context);
    }

    /**
     * Called after the super constructor has returned, so the inherited margin, layoutWidth and
     * layoutType are in place for the calculations.
     */
    private void initHelper(Context context) {
        calcDimensions(context);
    }

    @Override
    protected void calcDimensions(Context context) {
        Resources resource = context.getResources();

        headerTitleBoxHeight = Math.round(resource.getDimension(R.dimen.channel_list_header_title_box_height));
        indicatorContainerHeight = Math.round(resource.getDimension(R.dimen.channel_list_indicator_container_height));

        pagerContentMaxWidth = calcPagerContentMaxWidth(resource);
        pagerContentWidth = calcPagerContentWidth(context);
        // The image area is the pager width less a margin on each side. For example, a pager 1000
        // px wide with a 20 px margin gives 960 px.
        pagerImgContentWidth = pagerContentWidth - margin*2;

        // The ratio is width over height and is used as a divisor for every height below, so it
        // must be read before them.
        pagerImgContentRatio = calcPagerImgContentRatio(resource);
        Log.d(TAG, "pagerImgContentRatio = " + pagerImgContentRatio);

        profileTitleCarouselTextSize = calcProfileTitleTextSize(resource);
        profileInfoCarouselTextSize = calcProfileInfoTextSize(resource);
        // Reads the title size computed on the line above, so these two lines must stay in this
        // order.
        profileCarouselMarginByTextSize = calcProfileImageMarginByTextSize (profileTitleCarouselTextSize);
        profileImgHeight = calcProfileImgSize (resource);
        // Needs the ratio and both widths already set.
        pagerImgContentHeight = calcPagerImgContentHeight();

        profilePanelHeight = calcProfilePanelHeight();
        // The header height is built from pagerContentHeight, so this call must come before
        // calcHeaderHeight.
        pagerContentHeight = calcPagerContentHeight();
        headerHeight = calcHeaderHeight();
    }

    private int calcUpperSpaceHeight () {
        return pagerImgContentWidth/24;
    }

    /**
     * The profile image plus the text-derived margin above and below it. For example, a 90 px
     * image with a 10 px margin gives a 110 px panel.
     */
    private int calcProfilePanelHeight () {
        return profileImgHeight + profileCarouselMarginByTextSize*2;
    }

    private int calcPagerContentMaxWidth(Resources resource) {
        return resource.getDimensionPixelSize(R.dimen.video_type_c_width_in_dp_start);
    }

    /**
     * Types A, B and any other type divide the current pager width by the ratio. Type C uses the
     * fixed maximum width, so its height does not follow the screen. For example, a width of 960
     * with a ratio of 2.0 gives 480.
     */
    private int calcPagerContentHeight () {
        int h = 0;
        switch (layoutType) {
            case A:
            case B:
                h =  (int) Math.round(pagerContentWidth/ pagerImgContentRatio);
                break;
            case C:
                h =  (int) Math.round(pagerContentMaxWidth/ pagerImgContentRatio);
                break;
            default:
                h =  (int) Math.round(pagerContentWidth/ pagerImgContentRatio);
        }
        return h;
    }

    /**
     * Like calcPagerContentHeight, but A, B and other types start from the image width, which
     * excludes the side margins. For type C, both heights come out equal.
     */
    private int calcPagerImgContentHeight () {
        int h = 0;
        switch (layoutType) {
            case A:
            case B:
                h =  (int) Math.round(pagerImgContentWidth/ pagerImgContentRatio);
                break;
            case C:
                h =  (int) Math.round(pagerContentMaxWidth/ pagerImgContentRatio);
                break;
            default:
                h =  (int) Math.round(pagerImgContentWidth/ pagerImgContentRatio);
        }
        return h;
    }

    /**
     * Screen width less both margins; type C replaces this with the fixed maximum. For example, a
     * 1080 px screen with a 24 px margin gives 1032.
     */
    private int calcPagerContentWidth(Context context) {
        int deviceSize = LayoutHelper.getScreenWidthInPixel(context) - margin*2;
        switch (layoutType){
            case C:
                deviceSize = pagerContentMaxWidth;
                break;
        }
        return deviceSize;
    }

    /**
     * Passing true resolves resource references. The value is read with getFloat, so it is treated
     * as a unitless ratio rather than a pixel dimension.
     */
    private double calcPagerImgContentRatio (Resources resource) {
        TypedValue typedValue = new TypedValue();
        resource.getValue(R.dimen.channel_list_header_content_ratio, typedValue, true);
        float width = typedValue.getFloat();
        return width;
    }

    /**
     * Every branch adds the same three parts: pager height, title box and indicator strip. For
     * example, 480 + 60 + 30 gives 570.
     */
    private int calcHeaderHeight () {
        int h = 0;
        switch (layoutType) {
            case A:
            case B:
            case C:
                h = pagerContentHeight + headerTitleBoxHeight + indicatorContainerHeight;
                break;
            default:
                h = pagerContentHeight + headerTitleBoxHeight + indicatorContainerHeight;
        }
        return h;
    }

    /**
     * A layoutWidth below 900 picks the start size, and 900 or more picks the end size. The two
     * text-size methods below use the same cut-off.
     */
    public int calcProfileImgSize (Resources resource) {
        return  (layoutWidth < 900) ? resource.getDimensionPixelSize(R.dimen.channel_list_prof_img_start):
                resource.getDimensionPixelSize(R.dimen.channel_list_prof_img_end);
    }

    public int calcProfileTitleTextSize (Resources resource) {
        return (layoutWidth < 900) ? resource.getDimensionPixelSize(R.dimen.channel_list_prof_title_text_start) :
                resource.getDimensionPixelSize(R.dimen.channel_list_prof_title_text_end);
    }

    public int calcProfileInfoTextSize (Resources resource) {
        return (layoutWidth < 900) ? resource.getDimensionPixelSize(R.dimen.channel_list_prof_info_text_start) :
                resource.getDimensionPixelSize(R.dimen.channel_list_prof_info_text_end);
    }

    /**
     * Margin around the profile image, derived from the title text size.
     */
    public static int calcProfileImageMarginByTextSize (int titleTextSize) {
        // Integer division truncates, so a title size of 31 px gives a 10 px margin.
        return titleTextSize/3;
    }

    // Getters
    public int getHeaderHeight () {
        return headerHeight;
    }


    /**
     * The overrides from here on expose values inherited from ListLayoutHelper through the
     * SortedVideoListLayoutHelper interface.
     */
    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getProfileTitleFontSize() {
        return profileTitleFontSize;
    }

    @Override
    public int getProfileNameFontSize() {
        return profileNameFontSize;
    }

    @Override
    public int getBannerFontSize() {
        return bannerFontSize;
    }

    @Override
    public int getH1FontSize() {
        return h1FontSize;
    }

    @Override
    public int getLeftRightMargins() {
        // The same margin that was taken off each side of the pager and image widths.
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

    public int getProfileTitleCarouselTextSize () {
        return profileTitleCarouselTextSize;
    }

    public int getProfileInfoCarouselTextSize () {
        return profileInfoCarouselTextSize;
    }

    public int getProfileCarouselMarginByTextSize () {
        return profileCarouselMarginByTextSize;
    }

    public int getProfileImgHeight () {
        return profileImgHeight;
    }
}
