/*
 * Lays out and draws a drawable so that its vertical centre sits on the centre of the text's
 * ascent-to-descent range. getSize widens the line's metrics for a drawable taller than the text,
 * and draw uses the same centre measured from the baseline, so the two formulas must stay in step.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.emoticons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan that centres its drawable on the middle of the text instead of resting it on the
 * baseline. A drawable taller than the text makes the line tall enough to hold it.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        final Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            final Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            // Ascent is negative, so the centre is an offset above the baseline. For example,
            // ascent -30 and descent 8 give -11.
            final int textCenter = (textFm.ascent + textFm.descent) / 2;
            final int halfHeight = bounds.height() / 2;
            // With centre -11 and a 40px drawable, ascent becomes min(-30, -31) = -31 and descent
            // becomes max(8, 9) = 9.
            fm.ascent = Math.min(textFm.ascent, textCenter - halfHeight);
            // Using height minus half rather than half again gives the lower half the extra pixel
            // when the height is odd.
            fm.descent = Math.max(textFm.descent, textCenter + (bounds.height() - halfHeight));
            fm.top = Math.min(textFm.top, fm.ascent);
            fm.bottom = Math.max(textFm.bottom, fm.descent);
            fm.leading = textFm.leading;
        }
        // This equals the drawable's width only because its bounds start at x 0.
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        final Drawable drawable = getDrawable();
        final Rect bounds = drawable.getBounds();
        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        final int textCenter = y + (fm.ascent + fm.descent) / 2;
        final int drawTop = textCenter - bounds.height() / 2;

        canvas.save();
        // drawable.draw paints at its own bounds, so subtracting bounds.top lands the drawable's
        // top at drawTop.
        canvas.translate(x, drawTop - bounds.top);
        drawable.draw(canvas);
        canvas.restore();
    }
}
