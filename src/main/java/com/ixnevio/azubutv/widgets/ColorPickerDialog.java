/*
 * Shows a grid of color swatches in an IxnevioDialog and reports the tapped color. The constructor
 * rejects a null or empty list and then calls init. init builds a roughly square GridView backed
 * by GridAdapter and wraps the dialog in a DialogBundle that show() passes to the activity. A tap
 * notifies the OnColorPickListener. Then the dialog is dismissed through the activity, or, when
 * closeOnPick is false, the tapped color is marked selected and the grid redrawn.
 */
package com.ixnevio.azubutv.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ixnevio.azubutv.accessory.dialog.IxnevioDialog;
import com.ixnevio.azubutv.accessory.dialog.DialogBundle;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.util.List;

/**
 * Color Dialog
 */
public class ColorPickerDialog {
    private static final int SPACING = 5;
    private static final int CELL_SIZE = 20;
    protected static final String TAG = "ColorPickerDialog";
    private GridAdapter adapter;
    private OnColorPickListener listener;
    private DialogBundle dialogBundle;
    private boolean closeOnPick = true;
    private IxnevioActivity activity;

    /**
     * Create color picker dialog
     *
     * @param activity Activity showing the dialog
     * @param colors   Color list
     * @param selected Color value which will be selected initially
     * @throws NullPointerException If colors parameter is null or empty
     */
    public ColorPickerDialog(IxnevioActivity activity, List<Integer> colors, int selected) throws NullPointerException {
        if (colors == null || colors.isEmpty()) {
            throw new NullPointerException("Colors can not be null or empty!");
        }
        this.activity = activity;
        // activity is assigned before init, because the adapter builds its cells from that field.
        init(activity, colors, selected);
    }


    /**
     * Initialize the dialog
     */
    public void init(Context context, List<Integer> colors, int selected) {
        Dialog dialog = new IxnevioDialog(context);
        GridView grid = new GridView(context);

        // Example: 10 colors give sqrt 3.16, which rounds to 3 columns and so 4 rows.
        grid.setNumColumns((int) Math.round(Math.sqrt((double) colors.size())));
        grid.setPadding(Tools.convertDipToPix(context, SPACING), Tools.convertDipToPix(context, SPACING),
                Tools.convertDipToPix(context, SPACING), Tools.convertDipToPix(context, SPACING));
        grid.setColumnWidth(Tools.convertDipToPix(context, CELL_SIZE));
        grid.setHorizontalSpacing(Tools.convertDipToPix(context, SPACING));
        grid.setVerticalSpacing(Tools.convertDipToPix(context, SPACING));

        adapter = new GridAdapter(colors, selected);
        grid.setAdapter(adapter);
        // gridListener is set by its field initializer before the constructor body runs, so it is
        // non-null here.
        grid.setOnItemClickListener(gridListener);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(grid);

        dialogBundle = new DialogBundle(dialog);
    }

    /**
     * Set the {@link OnColorPickListener}
     */
    public void setOnColorPickListener(OnColorPickListener l) {
        this.listener = l;
    }

    /**
     * Show dialog
     */
    public void show() {
        // The null check only guards against init not having produced a bundle.
        if (dialogBundle != null) {
            activity.show(dialogBundle);
        }
    }

    /**
     * Get the status of "dismiss on pick" flag
     */
    public boolean isCloseOnPick() {
        return closeOnPick;
    }

    /**
     * Set dialog to be closed automatically when color picked
     */
    public void setCloseOnPick(boolean c) {
        this.closeOnPick = c;
    }

    /**
     * The color is taken from the adapter by position, so it matches the cell that was tapped.
     */
    private android.widget.AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                long id) {
            Integer color = (Integer) adapter.getItem(position);
            if (listener != null) {
                listener.onColorPicked(color);
            }

            if (closeOnPick) {
                try {
                    // Any exception from dismissing is swallowed, so a failed dismiss does not
                    // propagate out of the click.
                    activity.dismiss(dialogBundle);
                } catch (Exception e) {
                }
            } else {
                // Example: 0xFFFF0000 is logged as "ffff0000".
                Log.d(TAG, "selected color :" + Integer.toHexString(color));
                adapter.setSelected(color);
                // Calling notifyDataSetChanged makes getView redraw every cell, which moves the
                // selection mark to the new color.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Color adapter class
     */
    private class GridAdapter extends BaseAdapter {
        /**
         * Cells and selection use color values, not positions, so duplicate colors are all marked
         * when one is selected.
         */
        private List<Integer> colors;
        private int selected;
        /**
         * This value is never set in this class and so stays 0, which makes getView fall back to
         * the platform ic_menu_mylocation drawable.
         */
        private int selectedItemDrawableResId;

        /**
         * Create adapter
         *
         * @param colorList List of colors to be displayed
         * @param selectedP Color to be marked initially as selected
         */
        GridAdapter(List<Integer> colorList, int selectedP) {
            colors = colorList;
            selected = selectedP;
        }

        @Override
        public int getCount() {
            return colors.size();
        }

        @Override
        public Object getItem(int position) {
            return colors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareImageView result;

            // Recycled views are cast back to SquareImageView, the only type this adapter creates.
            if (convertView == null) {
                result = new SquareImageView(activity);
                result.setMinimumHeight(Tools.convertDipToPix(activity, CELL_SIZE));
                result.setMinimumWidth(Tools.convertDipToPix(activity, CELL_SIZE));
            } else {
                result = (SquareImageView) convertView;
            }

            result.setBackgroundColor(colors.get(position));
            // selected is an int, so the list's Integer is unboxed and compared by value.
            if (colors.get(position) == selected) {
                result.setImageResource(selectedItemDrawableResId == 0 ? android.R.drawable.ic_menu_mylocation
                        : selectedItemDrawableResId);
            } else {
                // Resource 0 clears the mark, which a recycled view may still carry from an
                // earlier selected cell.
                result.setImageResource(0);
            }

            return result;
        }

        public void setSelected(int selectedP) {
            this.selected = selectedP;
        }
    }

    /**
     * Callback for a picked color
     */
    public interface OnColorPickListener {
        /**
         * The callback is given the picked color's int value.
         */
        void onColorPicked(int color);
    }
}
