package com.ixnevio.azubutv.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners and an optional border. The image is always clipped to the
 * rounded shape; with mutateBackground(true) the background (for example a plain color) is clipped
 * as well. The border is drawn on top, inside the view bounds.
 */
public class RoundedImageView extends ImageView {

    private static final String TAG = RoundedImageView.class.getSimpleName();

    private float cornerRadius = 0f;
    private float borderWidth = 0f;
    private int borderColor = Color.BLACK;
    private boolean mutateBackground = false;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path viewPath = new Path();
    private final Path contentPath = new Path();
    private final Path borderPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * When true, the background is clipped to the same rounded shape as the image.
     */
    public void mutateBackground(boolean mutate) {
        if (mutateBackground != mutate) {
            mutateBackground = mutate;
            invalidate();
        }
    }

    public boolean isMutateBackground() {
        return mutateBackground;
    }

    /**
     * Radius of all four corners in pixels; 0 keeps square corners.
     */
    public void setCornerRadius(float radius) {
        float newRadius = Math.max(0f, radius);
        if (cornerRadius != newRadius) {
            cornerRadius = newRadius;
            invalidate();
        }
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Border width in pixels; 0 draws no border.
     */
    public void setBorderWidth(float width) {
        float newWidth = Math.max(0f, width);
        if (borderWidth != newWidth) {
            borderWidth = newWidth;
            borderPaint.setStrokeWidth(borderWidth);
            invalidate();
        }
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int color) {
        if (borderColor != color) {
            borderColor = color;
            borderPaint.setColor(color);
            invalidate();
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    private boolean isRounded() {
        return cornerRadius > 0f;
    }

    private void updatePaths() {
        final int width = getWidth();
        final int height = getHeight();

        viewPath.reset();
        rect.set(0, 0, width, height);
        viewPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);

        // The image sits inside the padding, so its corners are rounded by what is left of the
        // radius there.
        contentPath.reset();
        rect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        float contentRadius = Math.max(0f, cornerRadius - Math.min(getPaddingLeft(), getPaddingTop()));
        contentPath.addRoundRect(rect, contentRadius, contentRadius, Path.Direction.CW);

        // The stroke is centred on its path, so the path is inset by half the width to keep the
        // whole border inside the view.
        borderPath.reset();
        float half = borderWidth / 2f;
        rect.set(half, half, width - half, height - half);
        float borderRadius = Math.max(0f, cornerRadius - half);
        borderPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        updatePaths();
        if (mutateBackground && isRounded()) {
            int save = canvas.save();
            canvas.clipPath(viewPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
        if (borderWidth > 0f) {
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mutateBackground && isRounded()) {
            int save = canvas.save();
            canvas.clipPath(contentPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
