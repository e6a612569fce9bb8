/*
 * Draws a centred horizontal row of image buttons, one per page, with the current page's button in
 * the selected state. Set pageCount, currentPage and indicatorResId with setParams or the setters,
 * then call initView. initView creates the buttons, tagging each with its page index, and
 * setSelection later finds them by that tag to move the selection. The padding and size values
 * apply only to buttons created after they are set.
 */
package com.ixnevio.azubutv.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {

    private int pageCount = 0;
    private int currentPage = 0;

    private int indicatorResId;
    private int elementPadding = 2;
    private int elementPaddingLeft = 7;
    private int elementPaddingRight = 7;
    private int elementWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int elementHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setParams(int pageCount, int currentPage, int indicatorResId) {
        this.pageCount = pageCount;
        // An out-of-range page is ignored and the previous value is kept: with pageCount 3 and
        // currentPage 5, currentPage stays 0.
        if (currentPage < pageCount) {
            this.currentPage = currentPage;
        }
        this.indicatorResId = indicatorResId;
    }

    public void setSelection(int pos) {
        // Positions at or past pageCount are ignored. With pageCount 4 and pos 2, tags 0, 1 and 3
        // are unselected and tag 2 is selected.
        if (pos < pageCount) {
            currentPage = pos;
            for (int i = 0; i < pageCount; i++) {
                if (i != pos) {
                    // The int is autoboxed to an Integer that equals the tag set in addCircle. The
                    // null check covers calls made before initView has added the buttons.
                    ImageView iv = (ImageView) findViewWithTag(i);
                    if (iv != null) {
                        iv.setSelected(false);
                    }
                }
            }
            ImageView iv = (ImageView) findViewWithTag(pos);
            if (iv != null) {
                iv.setSelected(true);
            }
        }
    }

    public void initView() {
        for (int pos = 0; pos < pageCount; pos++) {
            addCircle(pos);
        }
        setSelection(currentPage);
    }

    private void addCircle(int pos) {
        ImageButton circleBtn = new ImageButton(getContext());
        circleBtn.setTag(pos);
        circleBtn.setImageResource(indicatorResId);
        // Resource 0 removes the button's default background, so only the indicator image shows.
        circleBtn.setBackgroundResource(0);
        // By default this gives 7px left and right and 2px top and bottom.
        circleBtn.setPadding(elementPaddingLeft, elementPadding, elementPaddingRight, elementPadding);

        LayoutParams params = new LayoutParams(elementWidth, elementHeight);
        circleBtn.setLayoutParams(params);

        if (pos == currentPage) {
            circleBtn.setSelected(true);
        }

        addView(circleBtn);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * This does not add or remove buttons; only initView creates them.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Unlike setParams this has no range check, and it leaves the buttons unchanged; use
     * setSelection to update them.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getIndicatorResId() {
        return indicatorResId;
    }

    public void setIndicatorResId(int indicatorResId) {
        this.indicatorResId = indicatorResId;
    }

    public int getElementPadding() {
        return elementPadding;
    }

    public void setElementPadding(int elementPadding) {
        this.elementPadding = elementPadding;
    }

    public int getElementWidth() {
        return elementWidth;
    }

    public void setElementWidth(int elementWidth) {
        this.elementWidth = elementWidth;
    }

    public int getElementHeight() {
        return elementHeight;
    }

    public void setElementHeight(int elementHeight) {
        this.elementHeight = elementHeight;
    }
}
