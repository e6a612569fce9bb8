/*
 * Turns a ToolTipRelativeLayout into a tap target for an info tooltip drawn by an
 * InfoTooltipShower. show stores the shower, makes the area visible and lets the shower draw into
 * it. A tap on the area forwards to the shower's own area listener and then hides the area. hide
 * only asks the shower to hide and leaves the area's visibility unchanged.
 */
package com.ixnevio.azubutv.screens.channel.tooltip;

import android.view.View;

import com.nhaarman.supertooltips.ToolTipRelativeLayout;

public class TooltipAreaController {
    private ToolTipRelativeLayout tooltipArea;
    private InfoTooltipShower infoTooltipShower;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init attaches it. Taps that arrive before any shower is set do nothing.
     */
    private View.OnClickListener infoTooltipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(infoTooltipShower != null) {
                infoTooltipShower.getTooltipAreaClickListener().onClick(v);
                tooltipArea.setVisibility(View.GONE);
            }
        }
    };

    public TooltipAreaController(ToolTipRelativeLayout tooltipArea) {
        this.tooltipArea = tooltipArea;
        init();
    }

    private void init() {
        setUpInfoTooltip();
    }

    private void setUpInfoTooltip() {
        tooltipArea.setOnClickListener(infoTooltipClickListener);
    }

    /**
     * A null shower is ignored, and the previous one stays in place.
     */
    public void show(InfoTooltipShower infoTooltipShower) {
        if(infoTooltipShower != null) {
            this.infoTooltipShower = infoTooltipShower;
            tooltipArea.setVisibility(View.VISIBLE);
            infoTooltipShower.show(tooltipArea);
        }
    }

    public void hide() {
        if(infoTooltipShower != null) {
            infoTooltipShower.hide();
        }
    }

    public InfoTooltipShower getInfoTooltipShower() {
        return infoTooltipShower;
    }

    public void setInfoTooltipShower(InfoTooltipShower infoTooltipShower) {
        this.infoTooltipShower = infoTooltipShower;
    }

    public ToolTipRelativeLayout getTooltipArea() {
        return tooltipArea;
    }

    public interface OnTooltipAreaClickListener {

        void onClick(View view);
    }
}
