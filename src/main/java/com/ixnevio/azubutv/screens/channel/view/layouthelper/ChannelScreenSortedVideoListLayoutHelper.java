/*
 * Supplies text sizes and column counts for the channel screen's sorted video list. Each font-size
 * getter required by SortedVideoListLayoutHelper reads one fixed dimension resource through the
 * resources field it inherits. getEventBus returns the bus given to the constructor, as
 * EventEmitter requires. calcColumnCount picks a column count from the layout type for a given
 * width.
 */
package com.ixnevio.azubutv.screens.channel.view.layouthelper;

import android.content.Context;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.screens.accessory.layouthelper.SortedVideoListLayoutHelper;
import com.ixnevio.azubutv.screens.channels.ListLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;

import de.greenrobot.event.EventBus;

public class ChannelScreenSortedVideoListLayoutHelper extends ListLayoutHelper implements EventEmitter,
        SortedVideoListLayoutHelper {

    private final EventBus eventBus;

    public ChannelScreenSortedVideoListLayoutHelper(Context context, EventBus eventBus) {
        super(context);
        this.eventBus = eventBus;
    }

    /**
     * Left empty, so this class does no work in the base class's dimension hook.
     */
    @Override
    protected void calcDimensions(Context context) {

    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    // Generic
    private int calcSortFontSize() {
        return resources.getDimensionPixelSize(
                R.dimen.channel_video_dropdown_text);
    }

    @Override
    public int getSortFontSize() {
        return calcSortFontSize();
    }

    // List item
    protected int calcProfileTitleFontSize() {
        return resources.getDimensionPixelSize(
                R.dimen.game_overview_text_type_4_start);
    }

    @Override
    public int getProfileTitleFontSize() {
        return calcProfileTitleFontSize();
    }

    protected int calcProfileNameFontSize() {
        return resources.getDimensionPixelSize(
                R.dimen.game_overview_text_type_5_start);
    }

    @Override
    public int getProfileNameFontSize() {
        return calcProfileNameFontSize();
    }

    protected int calcBannerFontSize() {
        return resources.getDimensionPixelSize(
                R.dimen.game_overview_text_type_3_start);
    }

    @Override
    public int getBannerFontSize() {
        return calcBannerFontSize();
    }

    /**
     * Types A and B use fixed maximum counts, and any other type reuses the type-A value; only
     * type C depends on the width.
     */
    public int calcColumnCount(int totalWidth) {
        int columnCount;
        switch (LayoutHelper.getLayoutType(context, totalWidth)) {
            case A:
                columnCount = resources.getInteger(R.integer.game_overview_max_column_count_type_a);
                break;
            case B:
                columnCount = resources.getInteger(R.integer.game_overview_max_column_count_type_b);
                break;
            case C: {
                // As many minimum-width tiles as fit, but never fewer than the minimum column count
                int columnCountMin = resources.getInteger(R.integer.game_overview_min_column_count_type_c);
                int itemWidthMin = getTileMinWidth();
                // margin is subtracted from both sides. E.g. totalWidth 1000, margin 20 and tile
                // 300 give available 960, max 3 and used 900+20=920, so 3 columns. With totalWidth
                // 940, available is 900 and used is 920, so the count drops to 2, unless the
                // minimum is higher.
                int availableWidth = totalWidth - margin * 2;
                int maxColumnCount = availableWidth / itemWidthMin;
                int totalWidthUsed = maxColumnCount * itemWidthMin + (maxColumnCount - 1) * margin / 2;
                if (availableWidth < totalWidthUsed) {
                    columnCount = Math.max(columnCountMin, maxColumnCount - 1);
                } else {
                    columnCount = Math.max(columnCountMin, maxColumnCount);
                }
                break;
            }
            default:
                columnCount = resources.getInteger(R.integer.game_overview_max_column_count_type_a);
                break;
        }
        return columnCount;
    }
}
