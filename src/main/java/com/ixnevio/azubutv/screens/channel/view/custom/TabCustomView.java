/*
 * A FrameLayout that shows a tab as an icon plus a title, built by inflating p_tab into itself.
 * Every constructor runs init, which finds the icon and title views and fills them from the
 * TabCustomView styled attributes. setIcon and setTitle later replace those values.
 */
package com.ixnevio.azubutv.screens.channel.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;

public class TabCustomView extends FrameLayout {

    private View container;
    private ImageView iconView;
    private TextView titleView;

    public TabCustomView(Context context) {
        super(context);
        init(null);
    }

    public TabCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TabCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabCustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * attrs is null from the one-argument constructor; in that case no attribute values are found,
     * so getDrawable and getString return null and the icon and title start empty.
     */
    private void init(AttributeSet attrs) {
        // Inflate view
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views are added as children of this FrameLayout,
        // and the returned view is this one.
        View view = inflater.inflate(R.layout.p_tab, this, true);
        container = view.findViewById(R.id.tab_container);
        iconView = (ImageView) view.findViewById(R.id.tab_icon);
        titleView = (TextView) view.findViewById(R.id.tab_title);

        // Extract attributes
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TabCustomView,
                0,
                0);
        // Index 0 is read as a drawable and index 1 as a string; these must match the positions of
        // the icon and title attributes in R.styleable.TabCustomView.
        Drawable icon = a.getDrawable(0);
        String title = a.getString(1);
        // Both values are read before recycle, since the TypedArray must not be touched after it.
        a.recycle();

        // Assign values to views
        iconView.setImageDrawable(icon);
        titleView.setText(title);
    }

    /**
     * icon is a drawable resource id, not a Drawable.
     */
    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
