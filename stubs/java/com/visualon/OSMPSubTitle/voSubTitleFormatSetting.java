// Stand-in for the VisualOn OnStream SDK's voSubTitleFormatSetting: the subtitle style a player
// renders with. Here it keeps the values it is given; no subtitle is drawn.
package com.visualon.OSMPSubTitle;

import android.graphics.Typeface;

public class voSubTitleFormatSetting {

    private int fontSizeScale = 100;
    private int fontColor;
    private int backgroundColor;
    private int windowColor;
    private int edgeColor;
    private int edgeType;
    private int fontStyle;
    private boolean fontItalic;
    private boolean fontBold;
    private Typeface typeface;

    /** Font size in percent of the default size. */
    public void setFontSizeScale(int fontSizeScale) {
        this.fontSizeScale = fontSizeScale;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setWindowColor(int windowColor) {
        this.windowColor = windowColor;
    }

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
    }

    public void setEdgeType(int edgeType) {
        this.edgeType = edgeType;
    }

    public void setFontItalic(boolean fontItalic) {
        this.fontItalic = fontItalic;
    }

    public void setFontBold(boolean fontBold) {
        this.fontBold = fontBold;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public String toString() {
        return "voSubTitleFormatSetting{scale=" + fontSizeScale + ", font=" + fontColor + ", background="
                + backgroundColor + ", window=" + windowColor + ", edge=" + edgeType + "/" + edgeColor
                + ", style=" + fontStyle + ", italic=" + fontItalic + ", bold=" + fontBold
                + ", typeface=" + typeface + "}";
    }
}
