package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Turns the chat font size setting (0 small, 1 medium, 2 large, as the font size settings view
 * reports it) into a text size in pixels.
 */
public class ChatFontSizeConverter {

    private static final float[] FONT_SIZES_SP = {12f, 14f, 17f};

    /**
     * Out-of-range settings are clamped to the nearest size.
     */
    public static int convertProgressToSize(Resources resources, int progress) {
        final int index = Math.max(0, Math.min(FONT_SIZES_SP.length - 1, progress));
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                FONT_SIZES_SP[index], resources.getDisplayMetrics()));
    }
}
