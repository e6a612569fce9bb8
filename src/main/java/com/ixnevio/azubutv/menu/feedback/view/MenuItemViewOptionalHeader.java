/*
 * The header row of an expandable menu item, made of an icon, a label and an expand arrow. As an
 * ExpandIndicator, setExpanded maps to COLLAPSED or EXPANDED, which set the arrow, its alpha and
 * the Checkable state. The checked state is merged into the drawable state so background selectors
 * can react. Highlighting stores a colour that dispatchDraw applies as a multiply filter over all
 * children. Darkening is a flag that takes effect only on a later collapse.
 */
package com.ixnevio.azubutv.menu.feedback.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.menu.view.item.ExpandIndicator;
import com.ixnevio.azubutv.utils.ResourcesUtils;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class MenuItemViewOptionalHeader extends FrameLayout implements Checkable, ExpandIndicator {

    /**
     * Merged into the drawable state whenever the header is checked, so selectors show their
     * checked look.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private final int INDICATOR_COLLAPSED = R.drawable.menu_arrow_right;
    private final int INDICATOR_EXPANDED = R.drawable.menu_arrow_down;
    private View mainContainer;
    private ImageView icon;
    private TextView text;
    private ImageView expandIndicator;
    /**
     * Written only through setChecked, which keeps the drawable state in sync with it.
     */
    boolean checked;
    private boolean darken;
    private View contentContainer;
    /**
     * A null value means children are drawn normally. Otherwise they are tinted with this colour.
     */
    private Integer paintColor;

    public enum State {
        COLLAPSED, EXPANDED;
    }

    public MenuItemViewOptionalHeader(Context context) {
        super(context);
        init();
    }

    public MenuItemViewOptionalHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuItemViewOptionalHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi (21)
    public MenuItemViewOptionalHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_item_optional, this, true);
        mainContainer = view.findViewById(R.id.main_container);
        contentContainer = view.findViewById(R.id.item_content_container);
        icon = (ImageView) view.findViewById(R.id.menuItemImage);
        text = (TextView) view.findViewById(R.id.menuItemText);
        expandIndicator = (ImageView) view.findViewById(R.id.menuItemExpandIndicator);
        ViewUtils.stealBackground(mainContainer, this);
    }

    public MenuItemViewOptionalHeader setIcon(int resId) {
        icon.setImageResource(resId);
        return this;
    }

    public MenuItemViewOptionalHeader setText(int resId) {
        text.setText(resId);
        return this;
    }

    /**
     * Only stores the flag. Nothing is redrawn until the next setContentState, and the flag
     * affects only the collapsed case.
     */
    public void setDarken(boolean darken) {
        this.darken = darken;
    }

    /**
     * Resets to defaults first, so neither state inherits leftovers from the other. Collapsed with
     * darken gives a right arrow with the resource alpha, unchecked, and content at 0.5 alpha.
     * Expanded gives a down arrow at full alpha, checked, and content back at 1 from the reset.
     */
    public void setContentState(State state) {
        resetState();
        switch (state) {
            case COLLAPSED:
                expandIndicator.setImageResource(INDICATOR_COLLAPSED);
                expandIndicator.setAlpha(ResourcesUtils.getFloat(R.dimen.expand_indicator_collapsed_alpha));
                setChecked(false);
                if (darken) {
                    contentContainer.setAlpha(0.5f);
                }
                break;
            case EXPANDED:
                expandIndicator.setImageResource(INDICATOR_EXPANDED);
                expandIndicator.setAlpha(1.0f);
                setChecked(true);
                break;
        }
    }

    private void resetState() {
        setChecked(false);
        expandIndicator.setImageResource(INDICATOR_COLLAPSED);
        expandIndicator.setAlpha(1.0f);
        contentContainer.setAlpha(1);
    }

    /**
     * A highlighted header is tinted with the highlight blue, and clearing the highlight restores
     * normal drawing.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            paintContent(getResources().getColor(R.color.feedback_header_label_text_hl_blue));
        } else {
            paintContent(null);
        }
    }

    /**
     * invalidate makes the next frame go through dispatchDraw, which reads paintColor.
     */
    private void paintContent(Integer color) {
        paintColor = color;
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

    /**
     * Children are drawn into an offscreen layer. When restore composites that layer through the
     * paint, the multiply filter tints it. White pixels become the paint colour, and black pixels
     * stay black.
     */
    private void dispatchDrawPaintContent(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(paintColor, PorterDuff.Mode.MULTIPLY));
        canvas.saveLayer(null, paint, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void setExpanded(boolean expanded) {
        setContentState(expanded ? State.EXPANDED : State.COLLAPSED);
    }

    @Override
    public void setChecked(boolean value) {
        // The drawable state is refreshed only on a real change, which avoids needless redraws.
        if (checked != value) {
            checked = value;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that state_checked can be merged into the array without
        // overflowing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        contentContainer.setOnClickListener(l);
    }
}
