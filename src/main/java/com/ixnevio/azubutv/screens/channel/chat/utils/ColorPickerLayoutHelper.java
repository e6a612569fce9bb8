/*
 * Sizes the chat color picker, a grid of SPAN_COUNT columns and ROW_COUNT rows. Its cell width
 * comes from either the sidebar's maximum width or the full screen width. getItemWidth works out
 * that available width and both item-sizing methods share it, so normal and selected items take
 * the same cell and differ only in how much of it is margin. The panel height and the list padding
 * use the same DEF_PADDING_DP as the cell math. The sidebar preference is read from the global
 * Container on every call.
 */
package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class ColorPickerLayoutHelper {
    private final static int DEF_PADDING_DP = 6;
    private final static int SEL_PADDING_DP = 3;
    public final static int SPAN_COUNT = 8;
    public final static int ROW_COUNT = 2;

    private static int getItemWidth(Context ctx, boolean isLandscape) {
        int width = 0;
        boolean isSideBarShowed = Container.getInstance().getPrefManager().isSidebarShowInLandscape();
        // The sidebar width applies only when the sidebar is not below its max width, the device
        // is in landscape and the preference shows the sidebar; any other combination falls back
        // to the whole screen width.
        if (!SidebarLayoutHelper.isBelowMaxWidth(ctx) && isLandscape && isSideBarShowed) {
            width = SidebarLayoutHelper.getMaxWidth(ctx);
        } else {
            width = LayoutHelper.getScreenWidthInPixel(ctx);
        }

        final int padding = LayoutHelper.convertDpToPixsels(ctx, DEF_PADDING_DP);
        // The division is between ints, so it truncates before Math.round. A width of 1080 px and
        // a padding of 18 px give (1080 - 36) / 8 = 130 px per cell.
        return Math.round((width - padding * 2) / SPAN_COUNT);
    }

    public static void applyNormalColorItemSize(Context ctx, View colorItem, boolean isLandscape) {
        final int width = getItemWidth(ctx, isLandscape);
        final int pading = LayoutHelper.convertDpToPixsels(ctx, DEF_PADDING_DP);
        // The square view is the cell width less a margin on each side, so the view plus its
        // margins fills exactly one cell.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width - pading * 2, width - pading * 2);
        params.setMargins(pading, pading, pading, pading);
        colorItem.setLayoutParams(params);
    }

    public static void applySelectedColorItemSize(Context ctx, View colorItem, boolean isLandscape) {
        final int width = getItemWidth(ctx, isLandscape);
        final int selPadding = LayoutHelper.convertDpToPixsels(ctx, SEL_PADDING_DP);
        // The smaller selection margin makes the view grow while its footprint stays one cell
        // wide, so the selected color looks larger without shifting the grid.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width - selPadding * 2, width - selPadding * 2);
        params.setMargins(selPadding, selPadding, selPadding, selPadding);
        colorItem.setLayoutParams(params);
    }

    public static void applyColorPanelSize(Context ctx, View colorPanel, boolean isLandscape) {
        int width = 0;
        boolean isSideBarShowed = Container.getInstance().getPrefManager().isSidebarShowInLandscape();
        if (!SidebarLayoutHelper.isBelowMaxWidth(ctx) && isLandscape && isSideBarShowed) {
            width = SidebarLayoutHelper.getMaxWidth(ctx);
        } else {
            width = LayoutHelper.getScreenWidthInPixel(ctx);
        }
        // Height is two cell rows of the raw width, without the padding that getItemWidth
        // subtracts; the padding is then added back once per edge, and the existing params object
        // is changed in place.
        final int height = Math.round((width / SPAN_COUNT) * ROW_COUNT);
        final int padding = LayoutHelper.convertDpToPixsels(ctx, DEF_PADDING_DP);
        ViewGroup.LayoutParams params = colorPanel.getLayoutParams();
        params.height = height + padding * 2;
    }

    public static void applyRecycleViewPadding(Context ctx, View rvSettDropDown) {
        final int padding = LayoutHelper.convertDpToPixsels(ctx, DEF_PADDING_DP);
        // This is the same padding that getItemWidth removes from each edge of the available
        // width.
        rvSettDropDown.setPadding(padding, padding, padding, padding);
    }
}
