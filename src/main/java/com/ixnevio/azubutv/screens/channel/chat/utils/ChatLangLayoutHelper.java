/*
 * Sizes the chat language list container: the per-item height is read once from a dimension
 * resource and rounded to whole pixels, and applyHeight sets a view's height to that height times
 * the item count.
 */
package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.content.Context;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class ChatLangLayoutHelper {
    private Context context;
    private int listItemHeight;

    public ChatLangLayoutHelper(Context context) {
        this.context = context;
        listItemHeight = Math.round(context.getResources().getDimension(R.dimen.chat_settings_lang_item_height));
    }

    private int calcLangContainerHeight(int itemsCount) {
        // For example, three items at 40 px give 120 px, and zero items give zero height.
        return listItemHeight * itemsCount;
    }

    public void applyHeight(View view, int itemsCount) {
        LayoutHelper.applyHeight(view, calcLangContainerHeight(itemsCount));
    }
}
