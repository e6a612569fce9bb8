/*
 * Sets a view's height to fit a list of language items of fixed height, read once from a dimension
 * resource and rounded to whole pixels.
 */
package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.content.Context;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class LangItemLayoutHelper {
    private Context context;
    private int listItemHeight;

    public LangItemLayoutHelper(Context context) {
        this.context = context;
        listItemHeight = Math.round(context.getResources().getDimension(R.dimen.chat_settings_lang_item_height));
    }

    /**
     * Height grows linearly with the count: an item height of 48 px and 5 items give 240 px, and 0
     * items give 0.
     */
    private int calcLangContainerHeight(int itemCount) {
        return listItemHeight * itemCount;
    }

    public void applyHeight(View view, int itemCount) {
        LayoutHelper.applyHeight(view, calcLangContainerHeight(itemCount) );
    }


}
