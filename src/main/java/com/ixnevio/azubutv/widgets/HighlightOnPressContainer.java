package com.ixnevio.azubutv.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixnevio.azubutv.R;

/**
 * Class allows to highlight view on press. This class doesn't use overlay. It uses paint.
 * Can be used as ordinary FrameLayout
 */
public class HighlightOnPressContainer extends FrameLayout {
    /**
     * Colour used to filter the children while highlighted. Null means they are drawn normally.
     */
    private Integer paintColor;

    public HighlightOnPressContainer(Context context) {
        super(context);
        init();
    }

    public HighlightOnPressContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HighlightOnPressContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HighlightOnPressContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Uses isPressed() rather than the argument, so the highlight follows whatever state the
        // superclass stored.
        setHighlighted(isPressed());
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            paintContent(getResources().getColor(R.color.ixnevio_blue));
        } else {
            paintContent(null);
        }
    }

    private void paintContent(Integer color) {
        this.paintColor = color;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (paintColor != null) {
            dispatchDrawPaintContent(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    private void dispatchDrawPaintContent(Canvas canvas) {
        final Paint paint = new Paint();
        // MULTIPLY scales each channel of the children by the colour's, so white areas take on
        // ixnevio_blue and black stays black.
        paint.setColorFilter(new PorterDuffColorFilter(paintColor, PorterDuff.Mode.MULTIPLY));

        //draw the children into a new layer filtered by paint, the flag Canvas.ALL_SAVE_FLAG save all
        canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // restore composites the layer through paint onto the canvas. Every saveLayer needs a
        // matching restore.
        canvas.restore();
    }
}
