/*
 * Replaces the spanned characters with a hand-drawn chip. getSize reports the text width plus
 * padding on both sides and keeps the paint's own line metrics. draw fills a rounded rectangle
 * over the line's full top-to-bottom range, then draws the text inset by the padding. The dp sizes
 * are converted to pixels once, in the constructor.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import com.ixnevio.azubutv.R;

/**
 * Draws the spanned text as a chip: a grey rounded rectangle with the text in white inside it.
 * Marks emoticon codes that stay as text because the user may not use them.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private static final float CORNER_RADIUS_DP = 4f;
    private static final float PADDING_DP = 4f;

    private final int backgroundColor;
    private final int textColor;
    private final float cornerRadius;
    private final float padding;

    public RoundedBackgroundSpan(Context context) {
        // At density 2 the corner radius and the padding each come to 8px.
        final float density = context.getResources().getDisplayMetrics().density;
        backgroundColor = ContextCompat.getColor(context, R.color.ixnevio_gray_3);
        textColor = ContextCompat.getColor(context, R.color.ixnevio_white);
        cornerRadius = CORNER_RADIUS_DP * density;
        padding = PADDING_DP * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copying the paint's metrics unchanged keeps the line exactly as tall as plain text.
        if (fm != null) {
            final Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            fm.ascent = textFm.ascent;
            fm.descent = textFm.descent;
            fm.top = textFm.top;
            fm.bottom = textFm.bottom;
            fm.leading = textFm.leading;
        }
        // The width is rounded to an int. For example, text measuring 20.4px with 8px padding
        // reports 36.
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        final int oldColor = paint.getColor();
        final float width = paint.measureText(text, start, end) + 2 * padding;
        // top and bottom are the line's bounds, so the chip's height follows the line rather than
        // the glyphs.
        final RectF rect = new RectF(x, top, x + width, bottom);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        // The paint is reused for the rest of the text, so its original colour is restored.
        paint.setColor(oldColor);
    }
}
