package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.content.Context;
import android.content.res.Resources;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class EmoticonsKeyboardLayoutHelper {
    private final static String TAG = EmoticonsKeyboardLayoutHelper.class.getSimpleName();
    /**
     * Floors to whole columns. For example, a screen width of 1080 with a 96 px item and 12 px
     * spacing gives 1080 / 108 = 10.
     */
    public static int getSpanCount(Context ctx) {
        int minItemWidth = ctx.getResources().getDimensionPixelSize(R.dimen.chat_emoticon_item_width) + getHorizontalMargin(ctx);
        int screenWidth = LayoutHelper.getScreenWidthInPixel(ctx);
        int spanCount = screenWidth/minItemWidth;
        return spanCount;
    }

    public static int getHorizontalMargin(Context ctx) {
        int horizontalMargin = ctx.getResources().getDimensionPixelSize(R.dimen.chat_emoticon_item_space);
        return horizontalMargin;
    }

    /**
     * Returns the base spacing unchanged when the panel height is 0 or no taller than the category
     * and bottom bars.
     */
    public static int getVerticalMargin(Context ctx, int emoticonPanelHeight) {
        Resources res = ctx.getResources();
        int verticalSpaceMargin = getHorizontalMargin(ctx);
        int emoticonItemHeight = res.getDimensionPixelSize(R.dimen.chat_emoticon_item_width);
        int chatEmoticonBottomBarHeight;
        int chatEmoticonCategoryBarHeight;

        int countRows = 0;
        float part = 0f;

        if (emoticonPanelHeight != 0) {
            chatEmoticonCategoryBarHeight = res.getDimensionPixelSize(R.dimen.chat_emoticon_category_bar_height);
            chatEmoticonBottomBarHeight = res.getDimensionPixelSize(R.dimen.chat_emoticon_bottom_bar_height);
            int emotHeight = emoticonPanelHeight - chatEmoticonCategoryBarHeight - chatEmoticonBottomBarHeight;
            if (emotHeight >= 0) {
                float remainder;
                // grow the margin until the last partial row fills 30%..75% of a row,
                // or until no whole row fits and the remainder is below 30% of a row
                do {
                    // One row is taken as the item height plus half the margin.
                    part = verticalSpaceMargin / 2f + emoticonItemHeight;
                    countRows = (int)(emotHeight/part);
                    remainder = emotHeight % part;

                    // The margin is raised after the check values are taken and stepped back once
                    // the loop ends. For example, emotHeight 500, item 96 and margin
                    // 12 step through parts 102 and 104.5 to 107 (remainder 72), and the method
                    // returns 22.
                    verticalSpaceMargin += 5;
                } while ((remainder < part * 0.3 && countRows > 0) || remainder > part * 0.75);
                verticalSpaceMargin -= 5;
            }
        }


        return verticalSpaceMargin;
    }
}
