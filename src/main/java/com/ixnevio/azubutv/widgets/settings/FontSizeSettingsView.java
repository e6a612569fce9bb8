/*
 * Offers a choice of three relative font sizes (0, 1 or 2) through a seek bar whose progress runs
 * from 0 to 98, while a separate thumb view is snapped to the left, center or right to show which
 * band the progress falls in. Every progress change, from touch or from code, recomputes the band
 * through calcRelativeFontSizeFormSeekBarPos and moves the thumb. setupView goes the other way,
 * turning a band into a bar position and a thumb placement. getRelativeFontSize reads the band
 * back from the bar.
 */
package com.ixnevio.azubutv.widgets.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnevio.azubutv.R;

/**
 * Widget used for settings menu to provide possibilities of switching
 * font size Large / Medium /Small
 */
public class FontSizeSettingsView extends FrameLayout {

    // <editor-fold defaultstate="collapsed" description=" Constants & Enums ">
    static final int SEEK_BAR_LENGTH = 99;
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" description=" Interface ">
    public interface OnItemStateChangeListener {
        void onFontSizeChanged(int fontSize);
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" description=" Variables ">
    private String titleData;
    private TextView title;
    private SeekBar seekBar;
    /**
     * Moved only by changing its FrameLayout gravity, so it must sit directly inside a FrameLayout
     * in the inflated layout or the cast in setThumbPosition fails.
     */
    private View thumb;
    private OnItemStateChangeListener onItemStateChangeListener;
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" description=" Lifecycle ">
    public FontSizeSettingsView(Context context) {
        // No attributes are read, so titleData stays null and the title starts empty.
        super(context);
        init();
    }

    public FontSizeSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    public FontSizeSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontSizeSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
        init();
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" description=" Private Methods ">
    private void initAttrs(Context context, AttributeSet attrs) {
        final Resources.Theme theme = context.getTheme();
        // Only index 0 of the styleable is read, as the title text; the finally block recycles the
        // array even if reading throws.
        final TypedArray typedArray = theme.obtainStyledAttributes(
                attrs,
                R.styleable.SwitchSettingsItemView,
                0, 0);

        try {
            titleData           = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }
    }

    private void init() {

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children are added to this FrameLayout and the
        // returned view is this view, so the lookups below search the new children.
        final View v = inflater.inflate(R.layout.settings_font_size_item, this, true);

        title   = (TextView) v.findViewById(R.id.title_tv);
        seekBar = (SeekBar) v.findViewById(R.id.seek_bar);
        thumb   = v.findViewById(R.id.thumb);

        // With SEEK_BAR_LENGTH 99 the bar runs from 0 to 98, which makes the midpoint 49 used by
        // setSeekBarPosition a whole number.
        seekBar.setMax(SEEK_BAR_LENGTH - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic setProgress calls also resnap the thumb;
                // the bar itself keeps its exact progress and only the thumb snaps to a band.
                final int relFontSize = calcRelativeFontSizeFormSeekBarPos();
                setThumbPosition(relFontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        title.setText((titleData != null) ? titleData : "");
    }

    /**
     * Maps a band to the thumb's gravity inside its FrameLayout parent; any value other than 1 or
     * 2 falls back to the left edge. Setting the params again is what requests a new layout pass.
     */
    private void setThumbPosition(int relFontSize) {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        switch (relFontSize) {
            case 0:
                lp.gravity = Gravity.LEFT;
                break;
            case 1:
                lp.gravity = Gravity.CENTER;
                break;
            case 2:
                lp.gravity = Gravity.RIGHT;
                break;
            default:
                lp.gravity = Gravity.LEFT;
                break;
        }
        thumb.setLayoutParams(lp);
    }

    /**
     * Puts the bar at the start (0), middle (49) or end (98) of its range for bands 0, 1 and 2;
     * any other value also lands in the middle.
     */
    private void setSeekBarPosition(int relFontSize) {
        switch (relFontSize) {
            case 0:
                seekBar.setProgress(0);
                break;
            case 1:
                seekBar.setProgress((SEEK_BAR_LENGTH - 1) / 2);
                break;
            case 2:
                seekBar.setProgress(SEEK_BAR_LENGTH - 1);
                break;
            default:
                seekBar.setProgress((SEEK_BAR_LENGTH - 1) / 2);
                break;
        }
    }

    /**
     * Splits the range with integer thresholds 99 / 3 = 33 and 99 * 2 / 3 = 66: progress 0 to 32
     * gives 0, 33 to 65 gives 1, and 66 to 98 gives 2. Example: the middle position 49 passes only
     * the first test and yields 1.
     */
    private int calcRelativeFontSizeFormSeekBarPos() {
        int relFontSize = 0;
        final int barLen = SEEK_BAR_LENGTH;
        final int progress = seekBar.getProgress();
        if (progress >= barLen / 3)
            relFontSize = 1;
        if (progress >= barLen  * 2 / 3)
            relFontSize = 2;
        return relFontSize;
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" description=" Public Methods ">
    public int getRelativeFontSize() {
        // Derived from the current bar position on each call rather than stored, so it reflects
        // the latest drag.
        return calcRelativeFontSizeFormSeekBarPos();
    }

    public void setupView(int relFontSize) {
        // SeekBar notifies its listener only when progress actually changes, so the thumb is also
        // placed directly here to cover a call that matches the current position.
        setSeekBarPosition(relFontSize);
        setThumbPosition(relFontSize);
    }

    public void setOnItemStateChangeListener(OnItemStateChangeListener onItemStateChangeListener) {
        this.onItemStateChangeListener = onItemStateChangeListener;
    }
    // </editor-fold>

}
