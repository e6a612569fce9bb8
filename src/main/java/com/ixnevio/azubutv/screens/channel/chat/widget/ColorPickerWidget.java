/*
 * Shows a grid of color swatches, eight per row, and tracks which one is selected. The widget
 * inflates its layout and wires a RecyclerView to an inner adapter that holds the color list and
 * the selected index; the public methods mostly forward to that adapter. Setting colors or a
 * selection only stores the value, so callers call refresh() afterward to redraw. Tapping a swatch
 * moves the selection and redraws the old and new cells.
 */
package com.ixnevio.azubutv.screens.channel.chat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.chat.utils.ColorPickerLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerWidget extends FrameLayout {

    //region === Interfaces ===

    public interface OnColorPickListener {
        void onColorPicked(int color);
    }

    //endregion

    //region === Local Variables ===

    private RecyclerView recyclerView;

    private ColorAdapter colorAdapter;
    /**
     * Number of columns in the vertical grid; it is read once in init(), so changing it afterwards
     * does not affect the layout manager.
     */
    private int spanCount = 8;
    /**
     * Picks the landscape swatch sizes in the layout helper; it is read each time a cell is
     * created or bound, so a change shows after the next refresh().
     */
    private boolean isLandscape;
    /**
     * Last value given to setCurrentColor; getCurrentColor reads the adapter's selection rather
     * than this field.
     */
    private Integer currentColor;

    //endregion

    //region === Constructors ===

    public ColorPickerWidget(Context context) {
        super(context);
        init();
    }

    public ColorPickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorPickerWidget(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    //endregion

    //region === Init ===

    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout under this frame and returns this
        // widget, so the lookup below searches the inflated children.
        View view = inflater.inflate(R.layout.p_chat_color_picker, this, true);

        recyclerView = (RecyclerView) view.findViewById(R.id.color_list_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));

        ColorPickerLayoutHelper.applyRecycleViewPadding(getContext(), recyclerView);

        setupAdapter();
        setUpListener();
    }

    private void setUpListener() {

    }

    //endregion

    //region === Setup Methods ===

    private void setupAdapter() {
        // Starts empty with selection -1, meaning nothing selected, until setColors and
        // setSelection or setCurrentColor fill it in.
        colorAdapter = new ColorAdapter(new ArrayList<>(), -1);
        recyclerView.setAdapter(colorAdapter);
    }

    //endregion

    public void setColors(List<Integer> colors) {
        // Replaces the list reference without notifying the RecyclerView; call refresh() to show
        // the new colors.
        colorAdapter.setColors(colors);
    }

    public void setSelection(int pos) {
        // Stores the index without redrawing; -1 clears the selection.
        colorAdapter.setSelectedPosition(pos);
    }

    public int getSelection() {
        return colorAdapter.getSelectedPosition();
    }

    /**
     * Returns the color at the selected index, or null when nothing is selected or the list is
     * empty; for colors [A, B, C] with selection 2 it returns C.
     */
    public Integer getCurrentColor() {
        List<Integer> colors = colorAdapter.getColors();
        if (colorAdapter.selectedPosition != -1 && colors.size() > 0 &&
                colorAdapter.selectedPosition != -1) {
            return colors.get(colorAdapter.selectedPosition);
        } else {
            return null;
        }
    }

    public void setCurrentColor(Integer currentColor) {
        this.currentColor = currentColor;
        // With an empty list the previous selection is kept. Otherwise indexOf finds the first
        // equal Integer, so for [A, B, A] and A the selection becomes 0, and a color not in the
        // list gives -1, which clears the selection.
        if (colorAdapter.getColors().size() > 0) {
            int pos = colorAdapter.getColors().indexOf(currentColor);
            colorAdapter.setSelectedPosition(pos);
        }
    }

    public void refresh() {
        // Rebinds every cell, which reapplies the colors, the selection styling and the landscape
        // sizes.
        colorAdapter.notifyDataSetChanged();
    }

    public void reset() {
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    /**
     * Adapter backing the grid: each cell is one RoundedImageView whose background is its color,
     * and selectedPosition marks the highlighted cell.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private final String TAG = ColorAdapter.class.getSimpleName();

        private List<Integer> colors;
        private int selectedPosition;

        public ColorAdapter(List<Integer> colors, int selectedPosition) {
            this.colors = colors;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The swatch view is the whole item, with no inflated layout; ColorViewHolder relies
            // on this when it casts itemView.
            RoundedImageView riv = new RoundedImageView(getContext());
            applyNormalState(riv);
            ColorViewHolder colorViewHolder = new ColorViewHolder(riv);
            return colorViewHolder;
        }

        /**
         * Normal style: a 1dp grey border and the normal item size for the current orientation.
         */
        private RoundedImageView applyNormalState(RoundedImageView riv) {
            riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ColorPickerLayoutHelper.applyNormalColorItemSize(getContext(), riv, isLandscape);
            riv.mutateBackground(true);
            riv.setCornerRadius(LayoutHelper.convertDpToPixsels(getContext(), 3));
            riv.setBorderWidth(LayoutHelper.convertDpToPixsels(getContext(), 1));
            riv.setBorderColor(Color.rgb(0x97, 0x97, 0x97));
            return riv;
        }

        /**
         * Selected style: a 3dp white border and the selected item size for the current
         * orientation.
         */
        private RoundedImageView applySelectedState(RoundedImageView riv) {
            riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ColorPickerLayoutHelper.applySelectedColorItemSize(getContext(), riv, isLandscape);
            riv.mutateBackground(true);
            riv.setCornerRadius(LayoutHelper.convertDpToPixsels(getContext(), 3));
            riv.setBorderWidth(LayoutHelper.convertDpToPixsels(getContext(), 3));
            riv.setBorderColor(Color.WHITE);
            return riv;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.imageView.setBackgroundColor(colors.get(position));

            // The position tag lets the shared click listener find which cell was tapped.
            holder.itemView.setTag(position);

            // Both branches restyle the view because holders are recycled; without the else
            // branch, a cell reused from the selected position would keep the selected border.
            if (position == selectedPosition) {
                applySelectedState(holder.imageView);
            } else {
                applyNormalState(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            return colors.size() > 0 ? colors.size() : 0;
        }

        /**
         * One listener is shared by every holder; it reads the tapped position from the view tag
         * set at bind time.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                int oldSelected = selectedPosition;
                selectedPosition = position;

                // Both the previous and the new cell rebind, so the old one drops its selected
                // border. For example, with selection 2, tapping cell 5 rebinds cells 2 and 5 and
                // shows 5 as selected; tapping the selected cell again just redraws it.
                colorAdapter.notifyItemChanged(oldSelected);
                colorAdapter.notifyItemChanged(position);
                Log.d(TAG, "position: " + position);
            }
        };

        public List<Integer> getColors() {
            return colors;
        }

        public void setColors(List<Integer> colors) {
            this.colors = colors;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView imageView;

            public ColorViewHolder(View itemView) {
                super(itemView);
                imageView = (RoundedImageView) itemView;
                // The listener is attached once per holder, and the position comes from the tag
                // that onBindViewHolder refreshes on each bind.
                itemView.setOnClickListener(clickListener);
            }
        }
    }
}
