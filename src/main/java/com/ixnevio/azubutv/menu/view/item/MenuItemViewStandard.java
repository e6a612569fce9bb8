/*
 * A menu row with an icon, a text label and a MenuAction, set up through chained setters that
 * return the row. Tapping the content container reports the stored action to an ActionListener.
 * The row is also Checkable and adds android:state_checked to its drawable state while checked.
 * The layout is menu_item_standard unless the two-argument constructor supplies another, which is
 * searched for the same view ids.
 */
package com.ixnevio.azubutv.menu.view.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.menu.model.MenuAction;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class MenuItemViewStandard extends FrameLayout implements Checkable, ActionableItem {

    private ImageView icon;
    private TextView text;
    private MenuAction action;
    private ActionListener listener;
    /**
     * Field initializers run after super() and before each constructor body, so the (Context, int)
     * constructor can replace this value before init() inflates it.
     */
    private int layout = R.layout.menu_item_standard;
    private View mainContainer;
    private View contentContainer;

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    boolean checked;

    public MenuItemViewStandard(Context context, int layoutResId) {
        super(context);
        layout = layoutResId;
        init();
    }

    public MenuItemViewStandard(Context context) {
        super(context);
        init();
    }

    public MenuItemViewStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuItemViewStandard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuItemViewStandard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the chosen layout attached to this row, so the lookups below search that tree.
        View view = inflater.inflate(layout, this, true);
        mainContainer = view.findViewById(R.id.main_container);
        contentContainer = view.findViewById(R.id.item_content_container);
        icon = (ImageView) view.findViewById(R.id.menuItemImage);
        text = (TextView) view.findViewById(R.id.menuItemText);

        ViewUtils.stealBackground(mainContainer, this);
    }

    public MenuItemViewStandard setIcon(int resId) {
        icon.setImageResource(resId);
        return this;
    }

    /**
     * These limits only constrain the icon when the ImageView adjusts its view bounds.
     */
    public MenuItemViewStandard setMaxIconSize(int width, int height) {
        icon.setMaxHeight(height);
        icon.setMaxWidth(width);
        return this;
    }

    public MenuItemViewStandard setText(int resId) {
        text.setText(resId);
        return this;
    }

    public MenuItemViewStandard setText(String textString) {
        text.setText(textString);
        return this;
    }

    public MenuItemViewStandard setAction(MenuAction action) {
        this.action = action;
        return this;
    }

    @Override
    public MenuAction getAction() {
        return action;
    }

    /**
     * The click handler reads listener and action at tap time, so a later setAction still takes
     * effect. Until a listener is set, the content container has no click handler.
     */
    @Override
    public MenuItemViewStandard setActionListener(ActionListener aListener) {
        this.listener = aListener;
        contentContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(action);
                }
            }
        });
        return this;
    }

    /**
     * Halves the opacity of the content container only, not of the whole row.
     */
    public MenuItemViewStandard makeDarken() {
        ViewUtils.setAlpha(contentContainer, 0.5f);
        return this;
    }

    /**
     * Height goes on the main container rather than on this FrameLayout.
     */
    public MenuItemViewStandard setHeight(int height) {
        LayoutHelper.applyHeight(mainContainer, height);
        return this;
    }

    @Override
    public void setChecked(boolean b) {
        // No drawable refresh when the state is unchanged.
        if (checked != b) {
            checked = b;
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
        // Reserves one slot for state_checked, which the merge writes after the inherited states.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
