/*
 * Holds the layout measurements for the game overview screen, adding a header margin and a header
 * height to the values inherited from ListLayoutHelper. After the parent constructor finishes,
 * calcDimensions derives both from the current layout type. The getters expose these two plus
 * inherited values such as column count, font sizes, margins and the tile.
 */
package com.ixnevio.azubutv.screens.game;

import android.content.Context;
import android.content.res.Resources;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.accessory.layouthelper.BaseLayoutHelper;
import com.ixnevio.azubutv.screens.accessory.layouthelper.SortLayoutHelper;
import com.ixnevio.azubutv.screens.channels.ListLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class GamesOverviewLayoutHelper extends ListLayoutHelper implements SortLayoutHelper {

    private int headerMargin;
    private int headerHeight;

    public GamesOverviewLayoutHelper(Context ctx) {
        super(ctx);
        initHelper(ctx);
    }

    private void initHelper(Context ctx) {
        calcDimensions(ctx);
    }

    /**
     * Reads the inherited layoutType, layoutWidth and margin, so those must already hold their
     * values when this runs from the constructor.
     */
    @Override
    protected void calcDimensions(Context ctx) {

        Resources resources = ctx.getResources();

        this.headerMargin = calcHeaderMargin();
        this.headerHeight = calcHeaderHeight(resources);
    }

    private int calcHeaderHeight(Resources resources) {

        int height;

        // Each layout type has its own header height dimension; any other type falls back to the
        // type A value.
        switch (this.layoutType) {
            case A:
                height = resources.getDimensionPixelSize(R.dimen.game_overview_top_header_height_type_a);
                break;
            case B: {
                height = resources.getDimensionPixelSize(R.dimen.game_overview_top_header_height_type_b);

                // Type B scales its base height by the current layout width over a reference
                // width: for example, 200 px at a width of 1200 against a reference of 960 gives a
                // ratio of 1.25 and 250 px after rounding.
                double ratio = (double) this.layoutWidth / resources.getInteger(R.integer.home_type_b_width_start);
                height = (int)Math.round(height*ratio);

                break;
            }

            case C:
                height = resources.getDimensionPixelSize(R.dimen.game_overview_top_header_height_type_c);
                break;

            default:
                height = resources.getDimensionPixelSize(R.dimen.game_overview_top_header_height_type_a);
                break;
        }

        return height;
    }

    private int calcHeaderMargin() {
        // Type A headers sit flush with no margin; other types use the general margin.
        return this.layoutType == LayoutHelper.LayoutType.A ? 0 : this.margin;
    }

    @Override
    public LayoutHelper.LayoutType getLayoutType() {
        return layoutType;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getMargin(){
        return margin;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getH1FontSize() {
        return h1FontSize;
    }

    @Override
    public int getSortFontSize() {
        return sortFontSize;
    }

    public int getBannerFontSize() {
        return bannerFontSize;
    }

    public int getProfileTitleFontSize() {
        return profileTitleFontSize;
    }

    public int getProfileNameFontSize() {
        return profileNameFontSize;
    }

    public int getTileHorizontalMargin() {
        return tileHorizontalMargin;
    }

    public int getHeaderMargin() {
        return headerMargin;
    }

    public BaseLayoutHelper.Tile getGameTile() {
        return tile;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }
}
