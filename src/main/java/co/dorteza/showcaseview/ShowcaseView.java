package co.dorteza.showcaseview;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import co.dorteza.showcaseview.targets.Target;
import co.dorteza.showcaseview.targets.TargetView;
import co.dorteza.showcaseview.utils.SharedPreferencesUtil;

import com.nhaarman.supertooltips.ToolTipRelativeLayout;

/**
 * Full-window overlay that dims the activity except for a cut-out around its target: a rectangle,
 * or a circle whose edge fades into the dim colour. An optional bubble view is placed next to the
 * target, and tooltips can be shown on top through showToolTipForView. The overlay takes every
 * touch; a tap hides it unless another click listener is set. Built with ShowcaseView.Builder,
 * which attaches it to the activity's decor view.
 */
public class ShowcaseView extends ToolTipRelativeLayout {

    private static final String TAG = ShowcaseView.class.getSimpleName();

    private static final int DEFAULT_OVERLAY_COLOR = 0x99000000;
    /**
     * Outer radius of the faded edge, relative to the target circle's radius.
     */
    private static final float GRADIENT_RADIUS_SCALE = 1.5f;

    private final String showcaseId;
    private Target target;
    private View bubbleView;
    private int bubbleOffsetX;
    private int bubbleOffsetY;
    private int overlayColor = DEFAULT_OVERLAY_COLOR;
    private View.OnClickListener hideListener;
    private boolean hidden;

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path overlayPath = new Path();
    private final int[] ownWindowPosition = new int[2];

    private final Target.PositionUpdateListener positionUpdateListener = new Target.PositionUpdateListener() {
        @Override
        public void onPositionUpdated(float bottom, float top, float right, float left) {
            if (bubbleView != null) {
                requestLayout();
            }
            invalidate();
        }
    };

    private ShowcaseView(Activity activity, String showcaseId) {
        super(activity);
        this.showcaseId = showcaseId;
        setWillNotDraw(false);
        setClickable(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setStyle(Paint.Style.FILL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Called with this view after a hide() that the user caused; hideDontNotify() skips it.
     */
    public void setHideListener(View.OnClickListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * Removes the overlay, records the showcase as seen and notifies the hide listener. Repeated
     * calls do nothing.
     */
    public void hide() {
        if (!hidden) {
            detach();
            SharedPreferencesUtil.setPreference(getContext(), ShowcaseViewConstants.KEY_ONE_SHOT + showcaseId, true);
            if (hideListener != null) {
                hideListener.onClick(this);
            }
        }
    }

    /**
     * Removes the overlay without telling the hide listener.
     */
    public void hideDontNotify() {
        if (!hidden) {
            detach();
        }
    }

    private void detach() {
        hidden = true;
        if (target != null) {
            target.setPositionUpdateListener(null);
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private void setTarget(Target target) {
        this.target = target;
    }

    private void setBubbleView(View bubbleView, int offsetX, int offsetY) {
        this.bubbleView = bubbleView;
        this.bubbleOffsetX = offsetX;
        this.bubbleOffsetY = offsetY;
        if (bubbleView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bubbleView.getParent()).removeView(bubbleView);
        }
        addView(bubbleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reads the dim colour from android:colorBackground of the style.
     */
    private void applyTheme(int styleRes) {
        TypedArray attributes = getContext().obtainStyledAttributes(styleRes, new int[]{android.R.attr.colorBackground});
        try {
            overlayColor = attributes.getColor(0, DEFAULT_OVERLAY_COLOR);
        } finally {
            attributes.recycle();
        }
    }

    private void show(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (target != null) {
            target.setPositionUpdateListener(positionUpdateListener);
        }
    }

    /**
     * The target's bounding box in this view's coordinates as left, top, right, bottom, or null
     * while the target has no location.
     */
    private float[] getTargetBounds() {
        float[] location = target != null ? target.getLocation() : null;
        if (location == null) {
            return null;
        }
        getLocationInWindow(ownWindowPosition);
        float dx = ownWindowPosition[0];
        float dy = ownWindowPosition[1];
        if (target.getType() == TargetView.ShowcaseType.RECTANGLE) {
            return new float[]{location[3] - dx, location[1] - dy, location[2] - dx, location[0] - dy};
        }
        float x = location[0] - dx;
        float y = location[1] - dy;
        float radius = location[2];
        return new float[]{x - radius, y - radius, x + radius, y + radius};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (bubbleView != null) {
            positionBubble();
        }
    }

    /**
     * Places the bubble offsetX to the right of the target's left edge, offsetY below the target,
     * or offsetY above it when it would not fit below; it is kept inside the overlay.
     */
    private void positionBubble() {
        int width = bubbleView.getMeasuredWidth();
        int height = bubbleView.getMeasuredHeight();
        float[] bounds = getTargetBounds();
        int x;
        int y;
        if (bounds == null) {
            x = (getWidth() - width) / 2;
            y = (getHeight() - height) / 2;
        } else {
            x = (int) bounds[0] + bubbleOffsetX;
            y = (int) bounds[3] + bubbleOffsetY;
            if (y + height > getHeight()) {
                y = (int) bounds[1] - bubbleOffsetY - height;
            }
        }
        x = Math.max(0, Math.min(x, getWidth() - width));
        y = Math.max(0, Math.min(y, getHeight() - height));
        bubbleView.layout(x, y, x + width, y + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        overlayPaint.setColor(overlayColor);
        overlayPath.reset();
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);

        float[] bounds = getTargetBounds();
        if (bounds == null) {
            canvas.drawPath(overlayPath, overlayPaint);
        } else if (target.getType() == TargetView.ShowcaseType.RECTANGLE) {
            overlayPath.addRect(bounds[0], bounds[1], bounds[2], bounds[3], Path.Direction.CW);
            canvas.drawPath(overlayPath, overlayPaint);
        } else {
            float x = (bounds[0] + bounds[2]) / 2f;
            float y = (bounds[1] + bounds[3]) / 2f;
            float radius = (bounds[2] - bounds[0]) / 2f;
            float outerRadius = radius * GRADIENT_RADIUS_SCALE;
            overlayPath.addCircle(x, y, outerRadius, Path.Direction.CW);
            canvas.drawPath(overlayPath, overlayPaint);
            if (outerRadius > 0) {
                int clear = overlayColor & 0x00FFFFFF;
                gradientPaint.setShader(new RadialGradient(x, y, outerRadius,
                        new int[]{clear, clear, overlayColor},
                        new float[]{0f, radius / outerRadius, 1f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(x, y, outerRadius, gradientPaint);
            }
        }
    }

    /**
     * Collects the target, bubble and theme, then attaches the overlay in build().
     */
    public static class Builder {

        private final Activity activity;
        private final ShowcaseView showcaseView;

        public Builder(Activity activity, String showcaseId) {
            this.activity = activity;
            this.showcaseView = new ShowcaseView(activity, showcaseId);
        }

        public Builder setTarget(Target target) {
            showcaseView.setTarget(target);
            return this;
        }

        /**
         * The offsets are in pixels, measured from the target's left and bottom edges.
         */
        public Builder setBubbleView(View bubbleView, int offsetX, int offsetY) {
            showcaseView.setBubbleView(bubbleView, offsetX, offsetY);
            return this;
        }

        public Builder setCustomTheme(int styleRes) {
            showcaseView.applyTheme(styleRes);
            return this;
        }

        /**
         * Attaches the overlay on top of the activity's content and returns it.
         */
        public ShowcaseView build() {
            showcaseView.show(activity);
            return showcaseView;
        }
    }
}
